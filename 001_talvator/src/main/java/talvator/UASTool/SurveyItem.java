package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The survey mission item under the names the editors, presets, validators and the .plan reader
 * and writer use: boundary = polygon, frontal/side overlap = overlap/sidelap, angle = transect
 * angle, capture mode = survey mode, adjusted footprints = grid spacing. regenerate/build rebuild
 * the grid from the boundary.
 */
public class SurveyItem extends SurveyMission {

    private List<GeoPoint> photoPoints = new ArrayList<>();

    public SurveyItem() {
        super();
    }

    public SurveyItem(SurveyMission other) {
        super(other);
        if (other instanceof SurveyItem)
            photoPoints = new ArrayList<>(((SurveyItem) other).photoPoints);
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new SurveyItem(this);
    }

    /** Rebuilds the grid; null when the boundary has fewer than 3 corners. */
    public SurveyItem generate() {
        return regenerate();
    }

    /** The turn points of the grid. */
    public List<GeoPoint> getWaypoints() {
        return getGridPoints();
    }

    public CameraSpec getCameraSettings() {
        return getCameraSpec();
    }

    /** Rebuilds the grid from the current boundary and settings; null when it cannot be built. */
    public SurveyItem regenerate() {
        if (getPolygon().size() < 3)
            return null;
        return (SurveyItem) recalculate();
    }

    /** The survey with its grid built, as read from a plan. */
    public SurveyItem build() {
        if (getPolygon().size() >= 3)
            recalculate();
        return this;
    }

    // ---- boundary and geometry ----

    public void setBoundary(List<GeoPoint> boundary) {
        setPolygon(boundary);
    }

    /** The average of the boundary corners. */
    public GeoPoint getCenter() {
        List<GeoPoint> polygon = getPolygon();
        double lat = 0, lon = 0;
        for (GeoPoint p : polygon) {
            lat += p.getLatitude();
            lon += p.getLongitude();
        }
        int n = Math.max(1, polygon.size());
        return new GeoPoint(lat / n, lon / n, getAltitude());
    }

    public double getSurveyDistance() {
        return getTotalDistance();
    }

    public double getSurveyDuration() {
        return getSpeed() > 0 ? getFlightDuration() : 0;
    }

    public double getSurveySpeed() {
        return getSpeed();
    }

    public double getDistanceToSurface() {
        return getAltitude();
    }

    public GeoPoint getEndPosition() {
        List<GeoPoint> points = getActivePoints();
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    /** The points the vehicle flies through, as shown on the map. */
    public List<GeoPoint> getVisualTransectPoints() {
        return getActivePoints();
    }

    /** The commands a survey turns into for the vehicle. */
    public List<CommandItem> getTransectItems() {
        return getItems();
    }

    public List<GeoPoint> getPhotoPoints() {
        if (!photoPoints.isEmpty())
            return photoPoints;
        return getSurveyMode() == SurveyMode.PHOTO_WAYPOINT ? getPathPoints() : getGridPoints();
    }

    public void setPhotoPoints(List<GeoPoint> photoPoints) {
        this.photoPoints = new ArrayList<>(photoPoints);
    }

    // ---- camera trigger ----

    public SurveyMode getTriggerType() {
        return getSurveyMode();
    }

    /** Distance between pictures along a line, in metres. */
    public double getTriggerDistance() {
        return getFootprintFrontal();
    }

    /** Trigger distance over altitude; a low ratio means pictures too close for the height. */
    public double getTriggerRatio() {
        double alt = getAltitude();
        if (alt <= 0)
            return Double.POSITIVE_INFINITY;
        return getTriggerDistance() / alt;
    }

    // ---- settings under their editor names ----

    public CameraSpec getCamera() {
        return getCameraSpec();
    }

    public void setCamera(CameraSpec camera) {
        setCameraSpec(camera);
    }

    public double getFrontalOverlap() {
        return getOverlap();
    }

    public void setFrontalOverlap(double overlap) {
        setOverlap(overlap);
    }

    public double getSideOverlap() {
        return getSidelap();
    }

    public void setSideOverlap(double sidelap) {
        setSidelap(sidelap);
    }

    public double getPitch() {
        return getGimbalPitch();
    }

    public void setPitch(double pitch) {
        setGimbalPitch(pitch);
    }

    public double getAngle() {
        return getTransectAngle();
    }

    public void setAngle(double angle) {
        setTransectAngle(angle);
    }

    public boolean isFixedOrientation() {
        return isLockOrientation();
    }

    public void setFixedOrientation(boolean fixed) {
        setLockOrientation(fixed);
    }

    public SurveyMode getCaptureMode() {
        return getSurveyMode();
    }

    public void setCaptureMode(SurveyMode mode) {
        setSurveyMode(mode);
    }

    public double getAdjustedFootprintFrontal() {
        return getFootprintFrontal();
    }

    public void setAdjustedFootprintFrontal(double spacing) {
        setFootprintFrontal(spacing);
    }

    public double getAdjustedFootprintSide() {
        return getFootprintSide();
    }

    public void setAdjustedFootprintSide(double spacing) {
        setFootprintSide(spacing);
    }

    public void setCameraPitch(double pitch) {
        setGimbalPitch(pitch);
    }

    public void setFrontOverlap(double overlap) {
        setOverlap(overlap);
    }

    /** Distance between scan lines, in metres. */
    public double getLineSpacing() {
        return getFootprintSide();
    }

    /** Seconds between pictures at the survey speed. */
    public double getTriggerInterval() {
        return getShotInterval();
    }

    public double getLineDirection() {
        return getTransectAngle();
    }

    public boolean isCaptureTurnaround() {
        return isCaptureInTurnaround();
    }

    public boolean isRefly() {
        return isReflyAt90();
    }

    public boolean isRefly90Degrees() {
        return isReflyAt90();
    }

    public void setLineDirection(double angle) {
        setTransectAngle(angle);
    }

    public void setCaptureTurnaround(boolean capture) {
        setCaptureInTurnaround(capture);
    }

    public void setRefly(boolean refly) {
        setReflyAt90(refly);
    }

    public void setLineSpacing(double spacing) {
        setFootprintSide(spacing);
    }

    public void setTriggerDistance(double distance) {
        setFootprintFrontal(distance);
    }

    public void setTriggerInterval(double seconds) {
        setShotInterval(seconds);
    }

    public boolean isFlyAlternateTransects() {
        return isReflyAt90();
    }

    public void setRefly90Degrees(boolean refly) {
        setReflyAt90(refly);
    }

    public double getTurnAroundDistance() {
        return getTurnaroundDistance();
    }

    public void setTurnAroundDistance(double distance) {
        setTurnaroundDistance(distance);
    }
}
