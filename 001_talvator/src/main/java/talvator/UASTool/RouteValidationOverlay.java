package talvator.UASTool;

import android.graphics.Color;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.routes.RouteMapReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Draws routes into the Route Validation map group for ground clearance checks and route
 * validation.
 */
public class RouteValidationOverlay {

    // The name of the map group that ground check route polylines are added to
    public static final String GROUND_CHECK_DRAW_GROUP = "GroundCheckDraw";
    // The name of the map group that route validation route polylines are added to
    public static final String ROUTE_VALIDATION_GROUP = "Route Validation";

    /**
     * HashMap keys on Task equals/hashCode; each list collects every route drawn for that task,
     * across segments and across calls.
     */
    HashMap<Task, List<com.galdetix.android.maps.az>> routesByTask = new HashMap<>();

    /**
     * Creates the map group that routes will be added to if it doesn't exist yet
     *
     * @return the Route Validation {@link com.galdetix.android.maps.ak}
     */
    private static ak getOrCreateGroup() {
        String packageName = UASToolDropDownReceiver.getInstance().getPluginContext().getPackageName();

        MapView mapView = MapView.getMapView();
        ak rg = mapView.getRootGroup();
        ak g = rg.c(ROUTE_VALIDATION_GROUP);
        // Construction and overlay registration happen only when rg.c returns null.
        if (g == null) {
            g = new com.galdetix.android.maps.q(ROUTE_VALIDATION_GROUP, "route_validation", true);
            String markerIconUri = "android.resource://" + packageName + "/" + PluginResources.Drawables.uas_route;
            com.galdetix.android.overlay.b mgo = new com.galdetix.android.overlay.b(mapView, g, markerIconUri);
            MapView.getMapView().getMapOverlayManager().g(mgo);
        }

        return g;
    }

    /**
     * Clears all routes added to the Route Validation group. Used to clear the map of routes from
     * ground clearance checks and route validation.
     */
    public static void clearRoutes() {
        // Remove all routes from the group
        ak g = getOrCreateGroup();
        // The raw Collection cast retypes elements without a check; an element that is not
        // com.galdetix.android.maps.am throws ClassCastException inside the loop.
        for (com.galdetix.android.maps.am rt : (Collection<com.galdetix.android.maps.am>) (Collection) g.r()) {
            rt.setVisible(false);
            rt.removeFromGroup();
        }
        // Make sure to remove the subgroups
        g.a();
    }

    /**
     * Add a segment as an az to the map
     * @param task -- the task being visualized; used to categorize into groups
     * @param points -- the segment list of GeoPoints
     * @param color -- color to render the route
     * @param numSegment -- the segment number of the task; used to keep track in the case of multiple segments for one task
     */
    public void drawRoute(Task task, final GeoPoint[] points, final int color, final int numSegment) {
        // Add polyline as route to group
        UUID uuid = UUID.randomUUID();
        // A random UUID gives every route a distinct identifier, because titles repeat across
        // tasks and across segment maps.
        final com.galdetix.android.maps.az route =
                new com.galdetix.android.maps.az(uuid.toString());
        route.setTitle(Task.TaskType.ROUTE + "-route_validation_" + numSegment);
        route.setMetaString("entry", "user");
        RouteMapReceiver routeMapReceiver = RouteMapReceiver.a();
        routeMapReceiver.b().d(route);
        route.setVisible(true);
        route.setColor(color, true);
        route.setBasicLineStyle(0);
        route.setPoints(points);
        route.setMovable(false);
        route.setStrokeWeight(5d);

        ak g = getOrCreateGroup();
        // Falls back to the task name only when there is no UAS item, so tasks sharing a UAS item
        // share one group.
        String taskName = task.getName();
        // Use the UAS item's name for the group when the task has one
        UASItem uasItem = task.getUasItem();
        if(uasItem != null) {
            taskName = uasItem.getName();
        }

        // Put the route in the appropriate group so we can toggle its visibility based on the spinner
        ak ownerGroup = g.d(taskName);
        if(ownerGroup == null) {
            // No group for this vehicle exists yet, so add one
            ownerGroup = g.a(taskName);
        }
        ownerGroup.d(route);

        // Maintain a list of all the az's added by this task so that they can be removed as needed
        if(!routesByTask.containsKey(task)) {
            List<com.galdetix.android.maps.az> routeList = new ArrayList<>();
            routeList.add(route);
            routesByTask.put(task, routeList);
        }
        else {
            // Task already exists in the HashMap, so just add the az to the list directly
            routesByTask.get(task).add(route);
        }
    }


    /**
     * Remove ALL routes associated with the task provided
     *
     * @param task -- the task for which we will remove all routes
     */
    public void removeRoutes(Task task) {
        // A null list means nothing was drawn for this task, so there is nothing to remove.
        List<com.galdetix.android.maps.az> routeList = routesByTask.get(task);
        // If the task does not exist in the map we don't need to remove anything
        if(routeList != null) {
            for (com.galdetix.android.maps.az route : routeList)
                route.removeFromGroup();
        }
    }


    /**
     * Splits all segments into subsegments colored red (first point below ground) or yellow
     * (otherwise). Draws each subsegment as its own route on the map
     *
     * @param task
     * @param segmentMap
     * @param altitudeMax
     */
    public void drawRoutes(Task task, HashMap<Integer, List<GeoPoint>> segmentMap, double altitudeMax) {
        // HashMap iteration order is unspecified, so segments draw in no fixed key order; j
        // restarts at 0 for each segment, so numSegment repeats across segments.
        for(HashMap.Entry<Integer, List<GeoPoint>> entry : segmentMap.entrySet()) {
            List<List<GeoPoint>> subsegments = GroundClearanceCheck.splitSegments(entry.getValue(), altitudeMax);

            // Draw the subsegments to the map with the appropriate color (red or yellow)
            for(int j = 0; j < subsegments.size(); j++) {
                int color;
                // Colour depends only on the first point, so each subsegment must be non-empty; an
                // altitude below 0 gives red and anything else, including 0, gives yellow.
                if (subsegments.get(j).get(0).getAltitude() < 0)
                    color = Color.RED;
                else
                    color = Color.YELLOW;
                drawRoute(task, subsegments.get(j).toArray(new GeoPoint[0]), color, j);
            }
        }
    }
}
