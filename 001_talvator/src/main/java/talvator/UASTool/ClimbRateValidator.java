/*
 * Checks a mission's vertical profile against the vehicle's climb and descent limits. collectItems
 * acts only when a MAVLink vehicle is paired with a mission task. It walks the items in order and
 * pairs each spatial item with the spatial item before it. For each pair it asks ElevationLookup
 * for a vertical rate and records an error, indexed at the later item, when that rate passes a
 * limit. Any other task or vehicle yields an empty set.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClimbRateValidator implements ActionProvider {
    /**
     * Yields NaN when no autopilot is found, which turns off the matching check in collectItems.
     */
    private double maxClimbRate(MAVLinkUASItem uas) {
        Autopilot autopilot = ElevationLookup.getAutopilot(uas);
        return (autopilot != null) ? autopilot.getMaxClimbRate() : Double.NaN;
    }
    private double maxDescentRate(MAVLinkUASItem uas) {
        Autopilot autopilot = ElevationLookup.getAutopilot(uas);
        return (autopilot != null) ? autopilot.getMaxDescentRate() : Double.NaN;
    }
    @Override
    public Set<TaskValidationError> collectItems(Task task, UASItem uas) {
        if (uas instanceof MAVLinkUASItem &&
            task instanceof MissionTask) {
            final MAVLinkUASItem mVehicle = (MAVLinkUASItem) uas;
            final MissionTask mMission = (MissionTask) task;
            final Set<TaskValidationError> errors = new HashSet<>();
            final MessageCounter labels = new MessageCounter();
            final double maxClimb = maxClimbRate(mVehicle);
            final double maxDescent = maxDescentRate(mVehicle);
            GeoPoint last = null;
            for (int i = 0; i < mMission.getItems().size(); ++i) {
                MissionItem transmitted = mMission.getItems().get(i);
                // Runs before the spatial test, so non-spatial items are counted by labels too.
                labels.increment(transmitted);
                if (!transmitted.isSpatial()) {
                    continue;
                }
                final LocationItem locItem = ((LocationItem) transmitted);
                GeoPoint next = locItem.getPoint();
                // The first spatial item has no predecessor and is not checked. Non-spatial items
                // in between are skipped, so they do not break the pairing.
                if (last != null) {
                    double rate = ElevationLookup.verticalRate(
                    last, next, ElevationLookup.speedAt
                            (mMission, mVehicle, i));
                    // A NaN, zero or negative limit disables this check. Positive rates are
                    // treated as climbs.
                    if (!Double.isNaN(maxClimb) && maxClimb > 0 && rate > maxClimb) {
                        String message = getStringFormatted(R.string.climb_rate_too_steep);
                        String details = getStringFormatted(R.string.climb_rate_too_steep_details, rate, maxClimb);
                        errors.add(new TaskValidationError.Builder()
                                           .setIndex(i)
                        .setMessage(labels.formatKey(transmitted) + ": " + message)
                                           .setDetails(details)
                                           .build());
                    }
                    // Negative rates are treated as descents, and the rate is negated so the
                    // details show a positive number. For example, a rate of -4 with a limit of 3
                    // fails because -4 < -3, and the details report 4.
                    if (!Double.isNaN(maxDescent) && maxDescent > 0 && rate < -maxDescent) {
                        String message = getStringFormatted(R.string.descent_rate_too_steep);
                        String details = getStringFormatted(R.string.descent_rate_too_steep_details, -rate, maxDescent);
                        errors.add(new TaskValidationError.Builder()
                                           .setIndex(i)
                                           .setMessage(labels.formatKey(transmitted) + ": " + message)
                                           .setDetails(details)
                                           .build());
                    }
                }
                last = next;
            }
            return errors;
        }
        // This is the shared immutable empty set, so callers must not add to it.
        return Collections.EMPTY_SET;
    }
}
