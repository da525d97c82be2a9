/*
 * Holds the settings of an area survey (boundary polygon, camera, overlap, altitude, speed,
 * capture mode) and turns them into flight points, map graphics, command items and a serialized
 * form. recalculate derives the spacing between photos and between scan lines from the camera or
 * field of view and the overlap values. It then has SurveyGridBuilder produce the grid and path
 * point lists that the rest of the class reads. Setters only store values, so recalculate must run
 * after the polygon, camera, overlap or angle change before getMapItems, getItems or
 * getTotalDistance see the new layout. toCot writes the settings and polygon but not the points;
 * fromCot and fromXml read them onto a copy of a template mission and rebuild the points with
 * recalculate.
 */
package talvator.UASTool;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.assets.Icon;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.map.elevation.ElevationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A mission item for an area survey. Its derived state (footprints, grid points, path points)
 * stays stale until recalculate runs.
 */
public class SurveyMission extends MissionContainer {

    private static final String LOG_TAG = "MissionSurvey";

    public static final double DEFAULT_ALTITUDE = 50.0;
    public static final double DEFAULT_GIMBAL_PITCH = -75.0;
    public static final double DEFAULT_OVERLAP = 60.0;

    /**
     * Starting camera spec, replaced by setCameraSpec or by deserialization. recalculate compares
     * its name against two fixed strings to choose how the footprint is computed.
     */
    private CameraSpec cameraSpec = new CameraSpec(64.0, 36.0);
    /**
     * Path list from the grid builder. It is the active point list only in PHOTO_WAYPOINT mode.
     */
    private List<GeoPoint> pathPoints = new ArrayList<>();
    private boolean captureInTurnaround = true;
    /**
     * Distance between shots along a scan line, after overlap. It is used as the grid point
     * spacing and as the distance capture interval, and setShotInterval can also set it.
     */
    private double footprintFrontal;
    /**
     * Distance between neighbouring scan lines, after sidelap. It is passed to the grid builder as
     * the line spacing.
     */
    private double footprintSide;
    private double gimbalPitch;
    /**
     * Percentage of frontal overlap. A value of 60 keeps 40% of the footprint length as spacing.
     */
    private double overlap;
    private List<GeoPoint> polygon = new ArrayList<>();
    private double sidelap;
    private double speed;
    private SurveyMode surveyMode = SurveyMode.PHOTO_DISTANCE;
    /**
     * NaN means no angle has been chosen, and recalculate then computes one from the polygon.
     * equals compares it with Double.compare, so two unset angles count as equal.
     */
    private double transectAngle = Double.NaN;
    /**
     * Grid list from the builder. It backs getPosition, getSecondaryPosition and getTotalDistance
     * in every mode, and is the active list in every mode except PHOTO_WAYPOINT.
     */
    private List<GeoPoint> gridPoints = new ArrayList<>();
    private double altitude;
    private UASPoint.AltitudeReference altitudeReference;
    private String label;
    private double turnaroundDistance;
    private boolean hoverAndCapture;
    private boolean reflyAt90;
    private boolean lockOrientation;
    /**
     * toCot, fromCot and fromXml share these names, so renaming one makes saved missions
     * unreadable.
     */
    public static final String ALTITUDE_ATTR = "_altitude";
    public static final String ALTITUDE_REF_ATTR = "_altituderef";
    public static final String FOOTPRINT_FRONTAL_ATTR = "_footprintFrontal";
    public static final String FOOTPRINT_SIDE_ATTR = "_footprintSide";
    public static final String PITCH_ATTR = "_pitch";
    public static final String HOVER_ATTR = "_hover";
    public static final String LOCK_ATTR = "_lock";
    public static final String OVERLAP_ATTR = "_overlap";
    public static final String REFLY_ATTR = "_refly";
    public static final String SIDELAP_ATTR = "_sidelap";
    public static final String SPEED_ATTR = "_speed";
    public static final String MODE_ATTR = "_mode";
    public static final String ANGLE_ATTR = "_angle";
    public static final String CAPTURE_TURNAROUND_ATTR = "captureImagesInTurnaround";
    public static final String SURVEY_TAG = "_survey";
    public static final String POLYGON_TAG = "_polygon";
    public static final String POINT_TAG = "_point";
    public static final String LAT_ATTR = "_lat";
    public static final String LON_ATTR = "_lon";
    public static final String TURNAROUND_DISTANCE_ATTR = "_turnarounddistance";

    /**
     * getActivePoints and getItems use the mode. In getItems, NONE and VIDEO add no per-point
     * capture commands.
     */
    public enum SurveyMode {
        NONE,
        PHOTO_DISTANCE,
        PHOTO_INTERVAL,
        PHOTO_WAYPOINT,
        VIDEO
    }

    /**
     * this() runs the default constructor so the parent still receives "Survey". The three point
     * lists go into new ArrayLists, so adding to the copy's lists leaves the original's lists
     * unchanged, although both share the same GeoPoint objects.
     */
    public SurveyMission(SurveyMission other) {
        this();
        altitude = other.altitude;
        altitudeReference = other.altitudeReference;
        cameraSpec = new CameraSpec(other.cameraSpec);
        pathPoints = new ArrayList<>(other.pathPoints);
        captureInTurnaround = other.captureInTurnaround;
        footprintFrontal = other.footprintFrontal;
        footprintSide = other.footprintSide;
        gimbalPitch = other.gimbalPitch;
        hoverAndCapture = other.hoverAndCapture;
        lockOrientation = other.lockOrientation;
        overlap = other.overlap;
        polygon = new ArrayList<>(other.polygon);
        reflyAt90 = other.reflyAt90;
        label = other.label;
        sidelap = other.sidelap;
        speed = other.speed;
        surveyMode = other.surveyMode;
        transectAngle = other.transectAngle;
        gridPoints = new ArrayList<>(other.gridPoints);
        turnaroundDistance = other.turnaroundDistance;
    }

    /**
     * Builds a start or end marker for the map. The cast to Task assumes every MissionTask passed
     * here is also a Task, and the uasUID meta value is set only when the task has a UAS.
     */
    private Marker createWaypointMarker(GeoPoint point, MissionTask missionTask, String title, int color) {
        // A fresh mutable point is set from the argument and then given the survey altitude, so
        // the caller's point is not modified before WaypointUtils adjusts it for the mission.
        point = WaypointUtils.getWaypointAbsolutePoint(GeoPoint.createMutable().set(point).set(altitude), missionTask);
        Icon icon = WaypointUtils.createWaypointIcon(PluginResources.Drawables.waypoint, color);
        Marker marker = new Marker(point, UUID.randomUUID().toString());

        marker.setAlwaysShowText(true);
        marker.setColor(color);
        marker.setIcon(icon);
        marker.setIconVisibility(0);
        marker.setMetaBoolean("adapt_marker_icon", false);
        marker.setMetaBoolean("archive", false);
        marker.setMetaBoolean("markerIcon", true);
        marker.setMetaBoolean("nevercot", true);
        marker.setMetaString("mission_point_title", title);
        marker.setMetaString("route_uid", ((Task) missionTask).getUID());
        marker.setShowLabel(true);
        marker.setTitle(title);
        marker.setType("b-m-p-w");
        if (((Task) missionTask).getUas() != null)
            marker.setMetaString("uasUID", ((Task) missionTask).getUas().getUid());
        return marker;
    }

    /**
     * Takes the plain arithmetic mean of the vertex coordinates. For example, vertices (10, 20)
     * and (12, 24) give (11, 22). The height is the mean of the ElevationManager.a values per
     * vertex plus the survey altitude. Only the FOV footprint path uses it.
     */
    private GeoPoint computeCentroid() {
        double lat = 0.0;
        double lon = 0.0;
        double alt = 0.0;
        for (GeoPoint point : this.polygon) {
            lat += point.getLatitude();
            lon += point.getLongitude();
            alt += ElevationManager.a(point.getLatitude(), point.getLongitude(), NumberParser.elevationQuery);
        }
        lat = lat / (double) this.polygon.size();
        lon = lon / (double) this.polygon.size();
        alt = alt / (double) this.polygon.size();

        return GeoPoint.createMutable().set(lat, lon, alt + this.altitude, 0.0, 0.0);
    }

    /**
     * Total grid distance divided by speed. For example, 1200 over a speed of 10 gives 120.
     */
    public double getFlightDuration() {
        return getTotalDistance() / speed;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public CameraSpec getCameraSpec() {
        return cameraSpec;
    }

    public List<GeoPoint> getPathPoints() {
        return pathPoints;
    }

    public double getFootprintFrontal() {
        return this.footprintFrontal;
    }

    public double getFootprintSide() {
        return this.footprintSide;
    }

    public double getGimbalPitch() {
        return this.gimbalPitch;
    }

    public double getOverlap() {
        return this.overlap;
    }

    public List<GeoPoint> getPolygon() {
        return this.polygon;
    }

    public String getLabel() {
        return this.label;
    }

    public double getSidelap() {
        return this.sidelap;
    }

    public double getSpeed() {
        return this.speed;
    }

    public SurveyMode getSurveyMode() {
        return this.surveyMode;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the mission.
     */
    public List<GeoPoint> getActivePoints() {
        return surveyMode == SurveyMode.PHOTO_WAYPOINT ? this.pathPoints : this.gridPoints;
    }

    public double getTransectAngle() {
        return this.transectAngle;
    }

    public List<GeoPoint> getGridPoints() {
        return this.gridPoints;
    }

    /**
     * Time between shots at the current speed. For example, a frontal footprint of 20 at speed 5
     * gives 4. A zero speed returns 0 instead of dividing.
     */
    public double getShotInterval() {
        if (this.speed == 0.0)
            return 0.0;
        return this.footprintFrontal / this.speed;
    }

    public double getTurnaroundDistance() {
        return this.turnaroundDistance;
    }

    public boolean isCaptureInTurnaround() {
        return this.captureInTurnaround;
    }

    public boolean isHoverAndCapture() {
        return this.hoverAndCapture;
    }

    public boolean isLockOrientation() {
        return this.lockOrientation;
    }

    public boolean isReflyAt90() {
        return this.reflyAt90;
    }

    /**
     * Derives the spacing and then rebuilds both point lists. The manual spec skips the footprint
     * step, so footprints set by hand or through setShotInterval are kept. An invalid FOV
     * footprint shows a toast and returns before the grid is touched. The method returns this so
     * it can be chained, as fromCot and fromXml do.
     */
    public SurveyMission recalculate() {
        if (Double.isNaN(transectAngle))
            this.transectAngle = PolygonUtils.computeTransectAngle(this.polygon);

        // The match is exact. A spec with any other name takes the camera-spec footprint path
        // below.
        boolean manualSpecs = cameraSpec.getName().equals("Manual (no camera specs)");
        boolean fovSpecs = cameraSpec.getName().equals("Auto/FOV");
        Footprint footprint = null;
        if (!manualSpecs) {
            double vfov = cameraSpec.getVfov();
            double hfov = cameraSpec.getHfov();
            if (fovSpecs && vfov > 0 && hfov > 0) {
                // The view is computed from the polygon centroid, so the footprint reflects the
                // camera pointing at the middle of the area with the current pitch and transect
                // heading.
                CameraView view = CameraView.compute(computeCentroid(), gimbalPitch,
                        transectAngle, vfov, hfov);
                if (view != null) {
                    List<GeoPoint> points = view.getGroundCorners();
                    try {
                        footprint = new Footprint(points);
                    } catch (IllegalArgumentException e) {
                        Log.w(LOG_TAG, "Error calculating footprint from FOV", e);
                        UASToolDropDownReceiver.toast("Invalid FOV");
                        return this;
                    }
                }
            }
            // Fall back on the camera specs when no footprint could be derived from the FOV
            if (footprint == null)
                footprint = new Footprint(this.cameraSpec, this.altitude);
            // Spacing keeps the non-overlapping part of the footprint. A 100 frontal length with
            // overlap 60 gives 100 × 0.4 = 40, and the side length uses sidelap the same way.
            this.footprintFrontal = footprint.getFrontalLength() * (1 - this.overlap * 0.01);
            this.footprintSide = footprint.getSideLength() * (1 - this.sidelap * 0.01);
        }
        try {
            SurveyGridBuilder.Result gridResult = new SurveyGridBuilder()
                    .setAngle(this.transectAngle)
                    .setLineSpacing(this.footprintSide)
                    .setPolygon(this.polygon)
                    .setPointSpacing(this.footprintFrontal)
                    .build(true);
            // The lists are replaced, not cleared, so lists a caller got earlier from
            // getGridPoints or getPathPoints keep the old points.
            setGridPoints(gridResult.getGridPoints());
            setPathPoints(gridResult.getPathPoints());
            // The second pass is appended to the first pass's lists. The flight therefore covers
            // the area twice, the second time crossing the first lines at a right angle.
            if (reflyAt90) {
                gridResult = new SurveyGridBuilder()
                        .setAngle(this.transectAngle + 90)
                        .setLineSpacing(this.footprintSide)
                        .setPolygon(this.polygon)
                        .setPointSpacing(this.footprintFrontal)
                        .build(true);
                gridPoints.addAll(gridResult.getGridPoints());
                pathPoints.addAll(gridResult.getPathPoints());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error recalculating survey grid", e);
        }

        return this;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * fromCot and fromXml call this to start from a template mission before overwriting the fields
     * they read.
     */
    @NonNull
    @Override
    public MissionItem copy() {
        return new SurveyMission(this);
    }

    public UASPoint.AltitudeReference getAltitudeReference() {
        return altitudeReference;
    }

    public void setAltitudeReference(UASPoint.AltitudeReference altitudeReference) {
        this.altitudeReference = altitudeReference;
    }

    public void setCameraSpec(CameraSpec cameraSpec) {
        this.cameraSpec = cameraSpec;
    }

    public void setPathPoints(List<GeoPoint> pathPoints) {
        this.pathPoints = pathPoints;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @NonNull
    @Override
    public List<com.galdetix.android.maps.am> getMapItems(MissionTask missionTask, int num, int type) {
        List<com.galdetix.android.maps.am> mapItems = new ArrayList<>();
        // The first vertex is appended to a copy so the outline returns to its start, and the
        // stored polygon is not changed.
        List<GeoPoint> polygonFinal = new ArrayList<>(this.polygon);
        polygonFinal.add(polygon.get(0));

        // Same RGB as type, with alpha 150 of 255, so the fill and path lines are partly
        // transparent.
        int color = Color.argb(150, Color.red(type), Color.green(type), Color.blue(type));
        com.galdetix.android.drawing.mapItems.c polygonShape = new com.galdetix.android.drawing.mapItems.c(MapView.getMapView(), UUID.randomUUID().toString());
        polygonShape.setBasicLineStyle(1);
        polygonShape.setClosed(true);
        polygonShape.setColor(type);
        polygonShape.setFillColor(color);
        polygonShape.setFilled(true);
        polygonShape.setMetaString("mission_shape_title", "Survey-" + num);
        polygonShape.setMetaString("route_uid", ((Task) missionTask).getUID());
        polygonShape.setPoints(polygonFinal.toArray(new GeoPoint[0]));
        polygonShape.setStrokeWeight(0.0);
        mapItems.add(polygonShape);
        // The task is registered so that edits to the drawn polygon reach it.
        polygonShape.addOnPointsChangedListener(missionTask);

        List<GeoPoint> points = getActivePoints();
        // N active points give N − 1 segments, so a single point draws no line.
        for (int i = 0; i < points.size() - 1; i++) {
            com.galdetix.android.maps.c pathPointLine = new com.galdetix.android.maps.c(UUID.randomUUID().toString());
            pathPointLine.setBasicLineStyle(3);
            pathPointLine.setClickable(false);
            pathPointLine.setColor(color);
            pathPointLine.a(new GeoPointMetaData(points.get(i)));
            pathPointLine.b(new GeoPointMetaData(points.get(i + 1)));
            pathPointLine.setStrokeWeight(3.0);
            pathPointLine.setVisible(true);
            mapItems.add(pathPointLine);
        }

        // With one active point, both markers sit on the same spot.
        mapItems.add(createWaypointMarker(points.get(0), missionTask, "Survey Start", type));
        mapItems.add(createWaypointMarker(points.get(points.size() - 1), missionTask, "Survey End", type));
        return mapItems;
    }

    /**
     * Null until recalculate has produced grid points. This uses the grid list even in
     * PHOTO_WAYPOINT mode.
     */
    @Override
    public GeoPoint getPosition() {
        if (this.gridPoints.isEmpty())
            return null;
        return this.gridPoints.get(0);
    }

    @Override
    public GeoPoint getSecondaryPosition() {
        if (gridPoints.isEmpty())
            return null;
        return this.gridPoints.get(this.gridPoints.size() - 1);
    }

    /**
     * The survey has no separate home point, so the first grid point serves as one.
     */
    @Override
    public GeoPoint getHomePosition() {
        return getPosition();
    }

    /**
     * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0. The
     * point lists are compared element by element through List.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SurveyMission)) return false;
        SurveyMission that = (SurveyMission) o;
        return Double.compare(that.altitude, altitude) == 0 && Objects.equals(altitudeReference, that.altitudeReference) && Objects.equals(cameraSpec, that.cameraSpec) && Objects.equals(pathPoints, that.pathPoints) && captureInTurnaround == that.captureInTurnaround && Objects.equals(surveyMode, that.surveyMode) && Double.compare(that.footprintFrontal, footprintFrontal) == 0 && Double.compare(that.footprintSide, footprintSide) == 0 && Double.compare(that.gimbalPitch, gimbalPitch) == 0 && hoverAndCapture == that.hoverAndCapture && lockOrientation == that.lockOrientation && Double.compare(that.overlap, overlap) == 0 && Objects.equals(polygon, that.polygon) && reflyAt90 == that.reflyAt90 && Double.compare(that.sidelap, sidelap) == 0 && Double.compare(that.speed, speed) == 0 && Double.compare(that.transectAngle, transectAngle) == 0 && Objects.equals(gridPoints, that.gridPoints) && Double.compare(that.turnaroundDistance, turnaroundDistance) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, altitude, cameraSpec, pathPoints, captureInTurnaround, gimbalPitch, hoverAndCapture, footprintFrontal, footprintSide, lockOrientation, overlap, polygon, reflyAt90, label, sidelap, speed, surveyMode, transectAngle, gridPoints, turnaroundDistance, altitudeReference);
    }

    public void setCaptureInTurnaround(boolean captureInTurnaround) {
        this.captureInTurnaround = captureInTurnaround;
    }

    public void setFootprintFrontal(double footprintFrontal) {
        this.footprintFrontal = footprintFrontal;
    }

    public void setFootprintSide(double footprintSide) {
        this.footprintSide = footprintSide;
    }

    public void setGimbalPitch(double gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    /**
     * Enabling hover forces PHOTO_WAYPOINT, and setSurveyMode clears hover when the mode changes
     * away from it. Together the two setters keep hover only in waypoint mode. Disabling hover
     * leaves the mode as it is.
     */
    public void setHoverAndCapture(boolean hoverAndCapture) {
        this.hoverAndCapture = hoverAndCapture;
        // hovering to capture only applies to waypoint photo mode
        if (hoverAndCapture && !surveyMode.equals(SurveyMode.PHOTO_WAYPOINT))
            surveyMode = SurveyMode.PHOTO_WAYPOINT;
    }

    public void setLockOrientation(boolean lockOrientation) {
        this.lockOrientation = lockOrientation;
    }

    public void setOverlap(double overlap) {
        this.overlap = overlap;
    }

    /**
     * The list is stored by reference, and the grid is not rebuilt until recalculate runs.
     */
    public void setPolygon(List<GeoPoint> polygon) {
        this.polygon = polygon;
    }

    public void setReflyAt90(boolean reflyAt90) {
        this.reflyAt90 = reflyAt90;
    }

    public void setSidelap(double sidelap) {
        this.sidelap = sidelap;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * Child order matters: the camera detail is added first and the polygon second, because
     * fromCot reads children 0 and 1 by position. Only latitude and longitude are written for each
     * vertex. Grid and path points are not written; the reader rebuilds them.
     */
    @Override
    public CotDetail toCot() {
        CotDetail d = new CotDetail(SURVEY_TAG);
        d.setAttribute(ALTITUDE_ATTR, String.valueOf(altitude));
        // The numeric value is written. On read, fromCot and fromXml pass HAL's value to
        // NumberParser.parseInt as the fallback.
        d.setAttribute(ALTITUDE_REF_ATTR, String.valueOf(altitudeReference.getValue()));
        d.setAttribute(FOOTPRINT_FRONTAL_ATTR, String.valueOf(footprintFrontal));
        d.setAttribute(FOOTPRINT_SIDE_ATTR, String.valueOf(footprintSide));
        d.setAttribute(PITCH_ATTR, String.valueOf(gimbalPitch));
        d.setAttribute(HOVER_ATTR, String.valueOf(hoverAndCapture));
        d.setAttribute(LOCK_ATTR, String.valueOf(lockOrientation));
        d.setAttribute(OVERLAP_ATTR, String.valueOf(overlap));
        d.setAttribute(REFLY_ATTR, String.valueOf(reflyAt90));
        d.setAttribute(SIDELAP_ATTR, String.valueOf(sidelap));
        d.setAttribute(SPEED_ATTR, String.valueOf(speed));
        d.setAttribute(MODE_ATTR, surveyMode.name());
        d.setAttribute(ANGLE_ATTR, String.valueOf(transectAngle));
        d.setAttribute(TURNAROUND_DISTANCE_ATTR, String.valueOf(turnaroundDistance));
        d.setAttribute(CAPTURE_TURNAROUND_ATTR, String.valueOf(captureInTurnaround));
        d.addChild(cameraSpec.toCotDetail());
        CotDetail polygonDetail = new CotDetail(POLYGON_TAG);
        for (GeoPoint point : this.polygon) {
            CotDetail pointDetail = new CotDetail(POINT_TAG);
            pointDetail.setAttribute(LAT_ATTR, String.valueOf(point.getLatitude()));
            pointDetail.setAttribute(LON_ATTR, String.valueOf(point.getLongitude()));
            polygonDetail.addChild(pointDetail);
        }
        d.addChild(polygonDetail);
        return super.wrapInMissionItem(d);
    }

    /**
     * Leaving PHOTO_WAYPOINT turns hover off, which mirrors setHoverAndCapture.
     */
    public void setSurveyMode(SurveyMode surveyMode) {
        this.surveyMode = surveyMode;
        if (hoverAndCapture && !surveyMode.equals(SurveyMode.PHOTO_WAYPOINT))
            hoverAndCapture = false;
    }

    public void setTransectAngle(double transectAngle) {
        this.transectAngle = transectAngle;
    }

    public void setGridPoints(List<GeoPoint> gridPoints) {
        this.gridPoints = gridPoints;
    }

    /**
     * Inverse of getShotInterval. For example, 4 at speed 5 sets a frontal footprint of 20. A zero
     * speed leaves the value unchanged. recalculate overwrites this unless the manual camera spec
     * is selected.
     */
    public void setShotInterval(double shotInterval) {
        if (this.speed == 0)
            return;
        this.footprintFrontal = shotInterval * this.speed;
    }

    public void setTurnaroundDistance(double turnaroundDistance) {
        this.turnaroundDistance = turnaroundDistance;
    }

    @NonNull
    @Override
    public String toString() {
        return "MissionSurvey{" +
                "overlap=" + overlap +
                ", sidelap=" + sidelap +
                ", altitude=" + altitude +
                ", altitudeReference=" + altitudeReference +
                ", captureImageInTurnaround=" + captureInTurnaround +
                ", footprintFrontal=" + footprintFrontal +
                ", footprintSide=" + footprintSide +
                ", gimbalPitch=" + gimbalPitch +
                ", transectAngle=" + transectAngle +
                ", turnaroundDistance=" + turnaroundDistance +
                ", speed=" + speed +
                ", hoverAndCapture=" + hoverAndCapture +
                ", reflyAt90DegOffset=" + reflyAt90 +
                ", lockOrientation=" + lockOrientation +
                ", surveyMode=" + surveyMode +
                ", cameraDetail=" + cameraSpec +
                '}';
    }

    /**
     * Starts from a copy of m, so fields this method does not read, such as the label, come from
     * the template. A malformed number or mode name makes parseDouble or valueOf throw, and
     * nothing here catches it.
     */
    protected static SurveyMission fromCot(CotDetail d, SurveyMission m) {
        SurveyMission survey = (SurveyMission) m.copy();
        survey.altitude = Double.parseDouble(d.getAttribute(ALTITUDE_ATTR));
        survey.altitudeReference = UASPoint.AltitudeReference.fromValue(NumberParser.parseInt(d.getAttribute(ALTITUDE_REF_ATTR), UASPoint.AltitudeReference.HAL.getValue()));
        survey.captureInTurnaround = Boolean.parseBoolean(d.getAttribute(CAPTURE_TURNAROUND_ATTR));
        survey.footprintFrontal = Double.parseDouble(d.getAttribute(FOOTPRINT_FRONTAL_ATTR));
        survey.footprintSide = Double.parseDouble(d.getAttribute(FOOTPRINT_SIDE_ATTR));
        survey.gimbalPitch = Double.parseDouble(d.getAttribute(PITCH_ATTR));
        survey.hoverAndCapture = Boolean.parseBoolean(d.getAttribute(HOVER_ATTR));
        survey.lockOrientation = Boolean.parseBoolean(d.getAttribute(LOCK_ATTR));
        survey.overlap = Double.parseDouble(d.getAttribute(OVERLAP_ATTR));
        survey.reflyAt90 = Boolean.parseBoolean(d.getAttribute(REFLY_ATTR));
        survey.sidelap = Double.parseDouble(d.getAttribute(SIDELAP_ATTR));
        survey.speed = Double.parseDouble(d.getAttribute(SPEED_ATTR));
        // The fields are assigned directly, so the setters' rule linking hover to PHOTO_WAYPOINT
        // is not applied to loaded data.
        survey.surveyMode = SurveyMode.valueOf(d.getAttribute(MODE_ATTR));
        survey.transectAngle = Double.parseDouble(d.getAttribute(ANGLE_ATTR));
        survey.turnaroundDistance = Double.parseDouble(d.getAttribute(TURNAROUND_DISTANCE_ATTR));
        // Relies on the child order that toCot writes: camera first, polygon second.
        survey.cameraSpec = CameraSpec.fromCotDetail(d.getChild(0));
        CotDetail polygonRoot = d.getChild(1);
        List<GeoPoint> polygon = new ArrayList<>();
        for (int i = 0; i < polygonRoot.childCount(); i++) {
            CotDetail point = polygonRoot.getChild(i);
            polygon.add(new GeoPoint(Double.parseDouble(point.getAttribute(LAT_ATTR)),
                    Double.parseDouble(point.getAttribute(LON_ATTR))));
        }
        survey.polygon = polygon;

        // Rebuilds the grid and path points, which are not stored in the detail. This also
        // recomputes the footprints unless the spec is manual.
        return survey.recalculate();
    }

    /**
     * Does the same as fromCot but reads a DOM element, with the same template copy, parse
     * failures and final recalculate.
     */
    protected static SurveyMission fromXml(Element d, SurveyMission m) {
        SurveyMission survey = (SurveyMission) m.copy();
        survey.altitude = Double.parseDouble(d.getAttribute(ALTITUDE_ATTR));
        survey.altitudeReference = UASPoint.AltitudeReference.fromValue(NumberParser.parseInt(d.getAttribute(ALTITUDE_REF_ATTR), UASPoint.AltitudeReference.HAL.getValue()));
        survey.captureInTurnaround = Boolean.parseBoolean(d.getAttribute(CAPTURE_TURNAROUND_ATTR));
        survey.footprintFrontal = Double.parseDouble(d.getAttribute(FOOTPRINT_FRONTAL_ATTR));
        survey.footprintSide = Double.parseDouble(d.getAttribute(FOOTPRINT_SIDE_ATTR));
        survey.gimbalPitch = Double.parseDouble(d.getAttribute(PITCH_ATTR));
        survey.hoverAndCapture = Boolean.parseBoolean(d.getAttribute(HOVER_ATTR));
        survey.lockOrientation = Boolean.parseBoolean(d.getAttribute(LOCK_ATTR));
        survey.overlap = Double.parseDouble(d.getAttribute(OVERLAP_ATTR));
        survey.reflyAt90 = Boolean.parseBoolean(d.getAttribute(REFLY_ATTR));
        survey.sidelap = Double.parseDouble(d.getAttribute(SIDELAP_ATTR));
        survey.speed = Double.parseDouble(d.getAttribute(SPEED_ATTR));
        survey.surveyMode = SurveyMode.valueOf(d.getAttribute(MODE_ATTR));
        survey.transectAngle = Double.parseDouble(d.getAttribute(ANGLE_ATTR));
        survey.turnaroundDistance = Double.parseDouble(d.getAttribute(TURNAROUND_DISTANCE_ATTR));
        NodeList entries = d.getElementsByTagName("*");

        // Assumes the first two elements are the camera and polygon elements, in the order toCot
        // writes them (the camera element has no children); text between them is skipped.
        survey.cameraSpec = CameraSpec.fromXml((Element) entries.item(0));

        List<GeoPoint> polygon = new ArrayList<>();
        entries = ((Element) entries.item(1)).getChildNodes();
        for (int i = 0; i < entries.getLength(); i++) {
            Node node = entries.item(i);
            // Whitespace between the point elements appears as text nodes, so only element
            // children are treated as vertices.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) node;
            polygon.add(new GeoPoint(Double.parseDouble(child.getAttribute(LAT_ATTR)),
                    Double.parseDouble(child.getAttribute(LON_ATTR))));
        }
        survey.polygon = polygon;

        return survey.recalculate();
    }

    /**
     * Returns an empty list when there are fewer than three active points. Otherwise it emits a
     * speed change, a gimbal pitch item, an optional recording start, a waypoint plus
     * mode-specific capture items for each point, and an optional recording stop.
     */
    @Override
    public List<CommandItem> getItems() {
        List<CommandItem> items = new ArrayList<>();
        List<GeoPoint> points = new ArrayList<>();
        for (GeoPoint p : getActivePoints())
            points.add(new GeoPoint(p.getLatitude(), p.getLongitude(), altitude));
        if (points.size() >= 3) {
            // Inside these double-brace initializers, an unqualified setSpeed or setPitch is the
            // item's own method. The static speedOf and pitchOf accessors read this survey's
            // values.
            items.add(new ChangeSpeed() {{
                setSpeed(speedOf(SurveyMission.this));
            }});
            items.add(new MountControlItem() {{
                setPitch(pitchOf(SurveyMission.this));
            }});
            if (surveyMode.equals(SurveyMode.VIDEO))
                items.add(new VideoCaptureCommand("Start Recording"));
            for (int i = 0; i < points.size(); i++) {
                GeoPoint p = points.get(i);
                WaypointItem waypoint = new WaypointItem();
                waypoint.setPosition(p);
                // With the orientation locked, every waypoint faces the transect angle instead of
                // the direction of travel.
                if(lockOrientation)
                    waypoint.setHeading(transectAngle);
                items.add(waypoint);
                // A point starts a scan line when the bearing to the next point matches the
                // transect within 1°, modulo 180. Both flight directions therefore count: for
                // angle 30, bearings of 30 and 210 do. The match wraps at 0 and 180, so for angle
                // -0.5 bearings of 179.5 and 359.5 count too. The last point never qualifies.
                boolean isPartOfAScanLine = i < points.size() - 1 && (Math.abs(p.bearingTo(points.get(i + 1)) - transectAngle) + 1) % 180 < 2;
                switch (surveyMode) {
                    // With turnaround capture on, interval shooting starts only at the first point
                    // and stops only at the last, so it continues through the turns. With it off,
                    // each scan line start begins shooting and every other point stops it.
                    case PHOTO_INTERVAL:
                        if (isPartOfAScanLine) {
                            if (i == 0 || !captureInTurnaround) {
                                ImageCaptureItem intervalCapture = new ImageCaptureItem();
                                intervalCapture.setInterval(getShotInterval());
                                intervalCapture.setCount(0);
                                items.add(intervalCapture);
                            }
                        } else {
                            if (i == points.size() - 1 || !captureInTurnaround)
                                items.add(new StopImageCapture());

                        }
                        break;
                    // This mirrors the interval case. Scan line starts get a distance item spaced
                    // by footprintFrontal, and other points get the same active item with no
                    // distance set. With turnaround capture on, only the first and last points
                    // receive one. The continue skips only the add, because nothing follows the
                    // switch in the loop.
                    case PHOTO_DISTANCE:
                        DistanceCaptureItem distanceCapture = new DistanceCaptureItem();
                        distanceCapture.setActive(true);
                        if (isPartOfAScanLine) {
                            if (i != 0 && captureInTurnaround) continue;
                            distanceCapture.setDistance(footprintFrontal);
                            items.add(distanceCapture);
                        } else {
                            if (i != points.size() - 1 && captureInTurnaround) continue;
                            items.add(distanceCapture);
                        }
                        break;
                    // Every waypoint gets a photo. With hover on, the drone holds for 4.0 first.
                    case PHOTO_WAYPOINT:
                        if (hoverAndCapture)
                            waypoint.setHoldTime(4.0);
                        items.add(new ImageCaptureItem());
                        break;
                    // NONE and VIDEO add only the waypoint. Video capture is bracketed by the
                    // start and stop commands outside the loop.
                    default:
                }
            }
            if (surveyMode == SurveyMode.VIDEO)
                items.add(new VideoCaptureCommand("Stop Recording"));
        }
        return items;
    }

    /**
     * Static accessor so initializer blocks in anonymous item subclasses can read the pitch
     * without name clashes.
     */
    static double pitchOf(SurveyMission m) {
        return m.gimbalPitch;
    }

    /**
     * Adds up the distances between consecutive grid points in every mode, so the refly pass adds
     * its own length, including the jump from the first pass's last point. Zero or one point gives
     * 0. Three collinear points 100 apart give 200.
     */
    public double getTotalDistance() {
        double distance = 0;
        for (int i = 0; i < this.gridPoints.size() - 1; i++)
            distance += this.gridPoints.get(i).distanceTo(this.gridPoints.get(i + 1));
        return distance;
    }

    /**
     * Static accessor with the same purpose as pitchOf, used for the speed.
     */
    static double speedOf(SurveyMission m) {
        return m.speed;
    }

    /**
     * Fields without initializers stay at Java defaults: altitude, speed, overlap and sidelap are
     * 0, and altitudeReference and label are null. Callers must set these before recalculate or
     * toCot.
     */
    public SurveyMission() {
        super("Survey");
    }
}
