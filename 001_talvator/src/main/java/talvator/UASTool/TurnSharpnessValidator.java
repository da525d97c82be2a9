/*
 * Checks a mission for turns tighter than the vehicle can fly. It walks the mission items and
 * keeps the last two positioned items. For each new position it compares the radius of the turn
 * through the three points with a minimum radius taken from the turn speed and the vehicle's
 * altitude. Each turn that is too tight adds a validation error at the index of the item that ends
 * the turn. Other vehicle or task kinds yield an empty set.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TurnSharpnessValidator implements ActionProvider {

    @Override
    public Set<TaskValidationError> collectItems(Task task, UASItem uasItem) {
        if (!(uasItem instanceof MAVLinkUASItem && task instanceof MissionTask)) return Collections.emptySet();
        MAVLinkUASItem vehicle = (MAVLinkUASItem) uasItem;
        MissionTask missionTask = (MissionTask)task;

        Set<TaskValidationError> result = new HashSet<>();

        MessageCounter counter = new MessageCounter();

        double alt = getAltitude(vehicle);
        double vehicleSpeedMS = getSpeed(vehicle);

        GeoPoint prevPoint = null;
        GeoPoint point = null;
        for (int i = 0; i < missionTask.getItems().size(); i++) {
            MissionItem item = missionTask.getItems().get(i);
            // Counted before the position check, so items without a position still advance the
            // counter used in error labels.
            counter.increment(item);

            GeoPoint nextPoint = getWaypointPoint(item);

            if (nextPoint == null) continue;

            // A check needs three positioned items; e.g. Waypoint, a non-positioned item,
            // Waypoint, Waypoint checks once, at index 3.
            if (prevPoint != null && point != null) {

                double transitionSpeed = ElevationLookup.getTransitionSpeed(item, vehicleSpeedMS);

                double rCurrent = ElevationLookup.getTurnRadius(prevPoint, point, nextPoint, transitionSpeed);
                double rMax = ElevationLookup.getMinTurnRadius(ElevationLookup.getTurnSpeed(missionTask, vehicle, i), alt);
                // With no attitude controller, speed and altitude are NaN; if either radius is NaN
                // the comparison is false and no error is added.
                if (rCurrent < rMax) {
                    String msg = getStringFormatted(PluginResources.StringIds.turn_too_sharp);
                    String rec = getStringFormatted(PluginResources.StringIds.turn_too_sharp_details);
                    result.add(new TaskValidationError.Builder().setIndex(i).setMessage(counter.formatKey(item) + ": " + msg).setDetails(rec).build());
                }

            }

            prevPoint = point;
            point = nextPoint;
        }

        return result;
    }

    private double getAltitude(MAVLinkUASItem vehicle) {
        AttitudeController vc = ElevationLookup.getAttitudeController(vehicle);
        return  vc != null ? vc.getAltitude() : Double.NaN;
    }

    private double getSpeed(MAVLinkUASItem vehicle) {
        AttitudeController vc = ElevationLookup.getAttitudeController(vehicle);
        return  vc != null ? vc.getSpeed() : Double.NaN;
    }

    private GeoPoint getWaypointPoint(MissionItem item) {
        if (!(item instanceof LocationItem)) return null;

        LocationItem locationItem = (LocationItem)item;

        switch (locationItem.getType()) {
            case "Orbit Point":
                // An orbit point counts as a turn point only in unlimited mode.
                return ((OrbitPoint2) locationItem).getMode() != OrbitPoint2.OrbitMode.UNLIMITED ? null : locationItem.getPosition();
            case "Takeoff":
            case "VTOL Takeoff":
            case "Waypoint":
                return locationItem.getPosition();
            default: return null;
        }
    }
}
