package talvator.UASTool;

import android.util.Log;

import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * Determines if a task contains flight path segments that violate
 * the specified ground clearance thresholds.  There are two thresholds:
 * a low clearance and a high clearance.  Either one or both may be
 * activated by setting it to a non-zero value.
 */

public class GroundClearanceCheck {

    /**
     * Log tag shared by every message this class writes.
     */
    public static final String TAG = "GroundCheck";

    /**
     * Shared option objects whose fields are set once in the static block below. Any caller that
     * changes them changes them for every check.
     */
    public static final ElevationManager.b ELEVATION_OPTIONS = new ElevationManager.b();
    public static final com.galdetix.map.elevation.c.a ELEVATION_QUERY_OPTIONS = new com.galdetix.map.elevation.c.a();
    static {
        ELEVATION_OPTIONS.e = 1;
        ELEVATION_OPTIONS.g = true;

        ELEVATION_QUERY_OPTIONS.a = true;
        ELEVATION_QUERY_OPTIONS.c = true;
    }
    private final RouteValidationOverlay renderer = new RouteValidationOverlay();
    private List<GeoPoint> points;
    private double stepDistance;
    private double clearanceLow;
    private double clearanceHigh;
    private HashMap<Integer, List<GeoPoint>> segmentPoints;
    Task task;


    List<Integer> segmentIndices;

    /**
     * Splits a path into runs of points that are within 1 + altitudeThreshold meters of their
     * predecessor and on the same side of zero altitude. Empty input gives an empty list. Example:
     * with a threshold of 30, points 31 m apart stay together and points 31.5 m apart split.
     */
    public static List<List<GeoPoint>> splitSegments(List<GeoPoint> pointList, double altitudeThreshold) {

        List<List<GeoPoint>> segments = new ArrayList<List<GeoPoint>>();

        if (!pointList.isEmpty()) {
            // Always add the first item.
            List<GeoPoint> currentSegment = new ArrayList<GeoPoint>();
            currentSegment.add(pointList.get(0));

            for (int n = 1; n < pointList.size(); ++n) {
                GeoPoint point = pointList.get(n);
                GeoPoint prevPoint = pointList.get(n-1);
                // Both points below ground, or both points above ground.
                boolean atGround = point.getAltitude() < 0 && prevPoint.getAltitude() < 0;
                // An altitude of exactly 0 is neither below nor above ground, so a point at 0
                // always starts a new run.
                boolean inFlight = point.getAltitude() > 0 && prevPoint.getAltitude() > 0;

                // Start a new segment when the points are further apart than the threshold
                // plus a buffer of 1 meter, or when they are not on the same side of the ground.
                if (!(Math.abs(point.distanceTo(prevPoint)) <= 1 + altitudeThreshold)
                        || (!atGround && !inFlight)) {
                    // Copy before clearing, because currentSegment is reused for the next run.
                    segments.add(new ArrayList<GeoPoint>(currentSegment));
                    currentSegment.clear();
                    currentSegment.add(point);
                }
                else {
                    currentSegment.add(point);
                }
            }
            // If there's still stuff in the current segment, add it.
            if (!currentSegment.isEmpty()) {
                segments.add(new ArrayList<GeoPoint>(currentSegment));
            }
        }

        return segments;
    }



 
    // Collects the positions of the spatial and survey items of the mission, skipping landings.
    private List<GeoPoint> collectWaypoints(MissionTask missionTask) {
        ArrayList<GeoPoint> requestPoints = new ArrayList<GeoPoint>();

        List<MissionItem> items = missionTask.getItems();
        for (int nItem = 0, size = items.size(); nItem< size; ++nItem) {
            MissionItem item = items.get(nItem);
            if (!isNotLanding(item))
                continue;

            if (item.isSpatial()) {
                LocationItem spatialItem = (LocationItem)item;
                requestPoints.add(new GeoPoint(spatialItem.getLocation().getLatitude(),
                        spatialItem.getLocation().getLongitude()));
            } else if (item.isType("Survey")) {
                SurveyItem surveyItem = (SurveyItem)item;
                requestPoints.add(new GeoPoint(surveyItem.getCenter().getLatitude(),
                        surveyItem.getCenter().getLongitude()));
            }
        }

        return requestPoints;
    }


    /**
     * A weight of 0 yields low and 1 yields high. Example: low 100, high 200, weight 0.25 gives
     * 125.
     */
    private double interpolate(double low, double high, double weightLow) {
        return low + ((high-low) * weightLow);
    }

    /**
     * Land and VTOL Land items are excluded both when collecting waypoints and when building check
     * points.
     */
    private boolean isNotLanding(MissionItem item) {
        return !item.isType("Land") && !item.isType("VTOL Land");
    }

    /**
     * Clears the previous overlay and remembers the task. Returns null for an empty route, point
     * list or waypoint list, or for an unhandled task type. Otherwise returns the danger points.
     */
    public List<GeoPoint> buildCheckPoints(Task task) {
        // Remove any existing polyline.
        renderer.removeRoutes(task);

        this.task = task;

        List<GeoPoint> checkPoints = new ArrayList<>();
        if(task instanceof RouteTask) {
            RouteTask routeTask = (RouteTask)task;
            if (routeTask.getRoute().getPointCount() == 0) {
                return null;
            }

            UASRoute route = routeTask.getRoute();
            double groundAltitude = 0;

            double[] elevationValues = NumberParser.getElevations(routeTask.getGeoPoints());
            // The first point's terrain elevation is the reference ground for every point of the
            // route.
            groundAltitude = elevationValues[0];

            int i = 0;
            for (UASPoint point : route.getPoints()) {
                // Relies on getGeoPoints giving one elevation per route point, in the same order
                // as getPoints.
                double offsetElevation = elevationValues[i++];
                double altitude = point.computeAltitude(groundAltitude, offsetElevation);
                checkPoints.add(new GeoPoint(((com.galdetix.android.maps.ar) point).getPoint().getLatitude(),
                        ((com.galdetix.android.maps.ar) point).getPoint().getLongitude(), altitude));
            }
            return checkWithPreferences(checkPoints);
        }
        else if(task instanceof MissionTask)
        {
            MissionTask missionTask = (MissionTask)task;
            List<GeoPoint> waypoints = collectWaypoints(missionTask);

            if (waypoints != null && !waypoints.isEmpty()) {

                // One elevation per collected waypoint. i advances only on the non-HAL branches,
                // in the same filtered order.
                double[] elevationValues = NumberParser.getElevations(waypoints);

                int i = 0;
                double groundAltitude = elevationValues[0];
                List<MissionItem> items = missionTask.getItems();
                for (int nItem = 0, size = items.size(); nItem < size; ++nItem) {
                    MissionItem item = items.get(nItem);
                    if (!isNotLanding(item))
                        continue;

                    double latitude = Double.NaN;
                    double longitude = Double.NaN;
                    double altitude = Double.NaN;

                    if (item.isSpatial()) {
                        LocationItem spatialItem = (LocationItem)item;
                        latitude = spatialItem.getLocation().getLatitude();
                        longitude = spatialItem.getLocation().getLongitude();

                        // if HAL use the elevation at the first waypoint to adjust altitude
                        if (missionTask.getAltitudeReference() != UASPoint.AltitudeReference.HAL)
                        {
                            // Non-HAL altitudes add each item's own terrain elevation. Under HAL
                            // every altitude is relative to the first waypoint's elevation.
                            double offsetElevation = elevationValues[i++];
                            altitude = offsetElevation + spatialItem.getLocation().getAltitude();
                        }
                        else {
                            double altOffset = spatialItem.getLocation().getAltitude();
                            altitude = groundAltitude + altOffset;
                        }
                    }

                    else if (item.isType("Survey")) {
                        SurveyItem surveyItem = (SurveyItem)item;
                        latitude = surveyItem.getCenter().getLatitude();
                        longitude = surveyItem.getCenter().getLongitude();

                        if (missionTask.getAltitudeReference() != UASPoint.AltitudeReference.HAL)
                        {
                            double offsetElevation = elevationValues[i++];
                            altitude = offsetElevation + surveyItem.getAltitude();
                        }
                        else {
                            double altOffset = surveyItem.getAltitude();
                            altitude = groundAltitude + altOffset;
                        }
                    }

                    if (!Double.isNaN(latitude))
                        checkPoints.add(new GeoPoint(latitude, longitude, altitude));
                }

            }
            else {
                return null;
            }

            return checkWithPreferences(checkPoints);

        }
        else if(task instanceof PointTask) {
            PointTask pointTask = (PointTask)task;
            if (pointTask.getPoints().size() == 0) {
                return null;
            }

            double[] elevationValues = NumberParser.getElevations(pointTask.getGeoPoints());
            double groundAltitude = elevationValues[0];

            int i = 0;
            for (UASPoint point : pointTask.getPoints()) {
                double offsetElevation = elevationValues[i++];
                double altitude = point.computeAltitude(groundAltitude, offsetElevation);
                checkPoints.add(new GeoPoint(((com.galdetix.android.maps.ar) point).getPoint().getLatitude(),
                        ((com.galdetix.android.maps.ar) point).getPoint().getLongitude(), altitude));
            }

            return checkWithPreferences(checkPoints);
        }

        return null;
    }

    /***
     * Checks the points of the task route against the clearance thresholds
     * from the preferences, sampling every 30 meters along each segment.
     * @param checkPoints a list of points to check.
     * @return a list of points that violate the clearance threshold.
     */
    public List<GeoPoint> checkWithPreferences(List<GeoPoint> checkPoints) {
        // Both values fall back together if either fails to parse: low becomes 23 and high becomes
        // 0, which disables the high check.
        final String clearanceHigh = UiPrefManager.clearanceHigh;
        final String clearanceLow = UiPrefManager.aglDangerLow;
        double clearLow = 0;
        double clearHigh = 0;
        try {
            clearLow = Double.parseDouble(clearanceLow);
            clearHigh = Double.parseDouble(clearanceHigh);
        } catch (Exception e) {
            clearLow = Double.parseDouble("23");
            clearHigh = Double.parseDouble("0");
        }
        // Samples every 30 meters along each leg.
        return checkClearance(checkPoints, 30, clearLow, clearHigh);
    }
    /**
     * Stores its inputs for getSummary and applyClearance, which read the results of the last
     * call. Legs are numbered from 1, and leg n runs from check point n-1 to check point n. With
     * fewer than two points nothing is sampled. Interior check points are sampled twice, once as a
     * leg end and once as the next leg's start.
     */
    public List<GeoPoint> checkClearance(List<GeoPoint> checkPoints, double stepDistance,
                                         double clearanceLow, double clearanceHigh) {

        points = checkPoints;
        this.stepDistance = stepDistance;
        this.clearanceLow = clearanceLow;
        this.clearanceHigh = clearanceHigh;
        Log.d(TAG, "Clearance low: " + clearanceLow + " clearanceHigh: " + clearanceHigh);

        List<GeoPoint> dangerPoints = new ArrayList<>();
        List<GeoPoint> sampleAltitudePoints = new ArrayList<>();

        // Stores the segment indices for every safe and danger point.
        segmentIndices = new ArrayList<>();

        // Stores the danger points organized by segment.
        segmentPoints = new HashMap<>();

        int nSegmentIndex = 1;

        for (int n = 0 ; n < checkPoints.size() - 1 ; ++n) {
            GeoPoint p1 = checkPoints.get(n);
            GeoPoint p2 = checkPoints.get(n + 1);
            double distance = p1.distanceTo(p2);
            double bearing = p1.bearingTo(p2);

            // Use currentPos for mutable copies of p1.
            GeoPoint currentPos = GeoPoint.createMutable();
            // A mutable copy, so that stepping along the leg never alters p1.
            currentPos.set(p1.getLatitude(), p1.getLongitude(), p1.getAltitude(),
                    p1.getAltitudeReference(), p1.getCE(), p1.getLE());

            // Start point of the segment.
            sampleAltitudePoints.add(new GeoPoint(p1, GeoPoint.Access.READ_WRITE));
            // Keep track of which segment each point belongs.
            segmentIndices.add(nSegmentIndex);


            // Add intermediate points while there is still at least one step to go.
            double sumDistance = 0;

            // stepDistance must be positive or this loop never ends. Example: for a 100 m leg with
            // 30 m steps, samples fall at 30, 60 and 90; 120 exceeds 100, so the loop stops and p2
            // follows at 100. A leg shorter than one step gets no intermediate samples.
            while ((sumDistance += stepDistance) <= distance) {

                // Linear interpolate the altitude and set it.
                double altitude = interpolate(p1.getAltitude(), p2.getAltitude(), sumDistance/distance);

                // Each step moves on from the previous sample, so positions accumulate one step at
                // a time.
                GeoPoint p = GeoCalculations.pointAtDistance(currentPos, bearing, stepDistance);
                currentPos.set(p.getLatitude(), p.getLongitude(), altitude,
                        p1.getAltitudeReference(), p1.getCE(), p1.getLE());

                Log.d(TAG, "point: " + currentPos);

                sampleAltitudePoints.add(new GeoPoint(currentPos, GeoPoint.Access.READ_WRITE));
                // Keep track of which segment each point belongs.
                segmentIndices.add(nSegmentIndex);
            }

            // Add p2 after intermediate points.
            sampleAltitudePoints.add(new GeoPoint(p2, GeoPoint.Access.READ_WRITE));
            segmentIndices.add(nSegmentIndex);

            // Keep track of the indices of each segment.
            ++nSegmentIndex;
        }

        // Terrain elevation for each sampled point.
        double[] terrainAltitudes = NumberParser.getElevations(sampleAltitudePoints);


        int nPathPosition = 0;
        // Assemble a new list of points of only those violating clearance limits.
        for (GeoPoint point : sampleAltitudePoints) {
            double terrainAltitude = terrainAltitudes[nPathPosition];


            // When terrainAltitude is Double.NaN, there is no ground data; use 0 instead.
            if (Double.isNaN(terrainAltitude))
                terrainAltitude = 0;

            Integer nSegmentNumber = segmentIndices.get(nPathPosition);
            boolean isDangerPoint = false;

            // A threshold of 0 is not checked.
            if (clearanceLow != 0 && point.getAltitude() < terrainAltitude + clearanceLow
                    || clearanceHigh != 0 && point.getAltitude() > terrainAltitude + clearanceHigh) {
                isDangerPoint = true;
            }

            // Keep track of the danger points by their segment index.
            if (!segmentPoints.containsKey(nSegmentNumber)) {
                segmentPoints.put(nSegmentNumber, new ArrayList<GeoPoint>());
            }

            if (isDangerPoint) {
                // Set the altitude to AGL and add to list.
                point.set(point.getLatitude(), point.getLongitude(), point.getAltitude() - terrainAltitude,
                        GeoPoint.AltitudeReference.AGL, point.getCE(), point.getLE());

                dangerPoints.add(point);

                // keep track of those points in a segment marked as dangerous.
                segmentPoints.get(nSegmentNumber).add(point);
            }

            ++nPathPosition;
        }

        return dangerPoints;
    }

    /***
     * Provide annotations for each segment that violates the clearance
     * threshold.
     * @return A string showing which segments violate the clearance
     * threshold.
     */
    public String getSummary()
    {
        StringBuilder builder = new StringBuilder();
        if (clearanceLow != 0)
            builder.append("Danger low altitude setting: " + NumberParser.formatDistance(clearanceLow));
        if (clearanceHigh != 0) {
            if (clearanceLow != 0)
                builder.append("\n");
            builder.append("Danger high altitude setting: " + NumberParser.formatDistance(clearanceHigh));
        }


        // the set of key value pairs contains the segment index in key and the
        // danger points for the segment in value.
        Set<Map.Entry<Integer, List<GeoPoint>>> set = segmentPoints.entrySet();
        for (Map.Entry<Integer, List<GeoPoint>> entry: set) {
            int nSegment = entry.getKey();
            List<GeoPoint> points = entry.getValue();

            if (!points.isEmpty()) {
                // Holds the lowest and the highest AGL altitude among the segment's danger points;
                // how far they reach below the low, or else above the high threshold is printed.
                double largestMagnitude = points.get(0).getAltitude();
                double highest = largestMagnitude;
                for (GeoPoint p : points) {
                    if (p.getAltitude() < largestMagnitude)
                        largestMagnitude = p.getAltitude();
                    highest = Math.max(highest, p.getAltitude());
                }
                // A segment point intersects with terrain when its AGL altitude
                // is negative.
                if (largestMagnitude < 0) {
                    builder.append("\n");
                    builder.append("Segment ");
                    builder.append(nSegment);
                    builder.append(" intersects the ground");

                }
                // The segment is outside the threshold, but not below 0 AGL.
                else {
                    builder.append("\n");
                    builder.append("Segment ");
                    builder.append(nSegment);
                    builder.append(" is outside the clearance threshold by ");
                    builder.append(NumberParser.formatDistance(clearanceLow != 0 && largestMagnitude < clearanceLow
                            ? clearanceLow - largestMagnitude : highest - clearanceHigh));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Check for existence of danger points across all segments.
     * @return true when there is at least one danger point.
     */
    public boolean hasDangerPoints() {
        // Returns false until checkClearance has run.
        if (segmentPoints == null)
            return false;

        // Check to see if any of the segments have any points.
        Set<Map.Entry<Integer, List<GeoPoint>>> set = segmentPoints.entrySet();
        for (Map.Entry<Integer, List<GeoPoint>> entry: set) {
            List<GeoPoint> map = entry.getValue();
            if (map != null && !map.isEmpty())
                return true;
        }

        return false;
    }

    public void beginTask(Task task) {
        // Remove any existing clearance polyline.
        renderer.removeRoutes(task);
    }

    /**
     * Draws with the segments and step distance from the last checkClearance call.
     */
    public void applyClearance(Task task) {
        if (hasDangerPoints())
            renderer.drawRoutes(task, segmentPoints, stepDistance);
    }


}
