package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Checks a task before it is sent: every point must fly at or above the vehicle's altitude floor
 * ("value.route.agl.min", 5 m when there is no vehicle) and at or below its ceiling, then the
 * task's own checks (getActions) run. Errors carry the index of the offending point.
 */
public class TaskValidator implements ActionProvider {

    /** Floor used without a vehicle, the default of "value.route.agl.min". */
    public static final double DEFAULT_MIN_ALTITUDE = 5;

    /** All errors of the task for the vehicle (which may be null), in point order. */
    public static List<TaskValidationError> validate(Task task, UASItem item) {
        Set<TaskValidationError> errors = new LinkedHashSet<>(new TaskValidator().collectItems(task, item));
        if (task != null) {
            for (ActionProvider provider : task.getActions(item))
                errors.addAll(provider.collectItems(task, item));
        }
        return new ArrayList<>(errors);
    }

    @Override
    public Set<TaskValidationError> collectItems(Task task, UASItem item) {
        Set<TaskValidationError> errors = new LinkedHashSet<>();
        if (task == null)
            return errors;
        double floor = item != null ? item.getMinAltitude() : DEFAULT_MIN_ALTITUDE;
        double ceiling = item != null ? item.getMaxAltitude() : Double.NaN;
        List<Double> altitudes = altitudesOf(task);
        for (int i = 0; i < altitudes.size(); i++) {
            double alt = altitudes.get(i);
            if (Double.isNaN(alt))
                continue;
            if (alt < floor) {
                errors.add(new TaskValidationError.Builder()
                        .setMessage(String.format(Locale.US, "Point %d altitude %.1f m is below the minimum of %.1f m", i + 1, alt, floor))
                        .setDetails("Raise the point to at least the minimum altitude.")
                        .setIndex(i)
                        .setRecoverable(true)
                        .build());
            } else if (!Double.isNaN(ceiling) && alt > ceiling) {
                errors.add(new TaskValidationError.Builder()
                        .setMessage(String.format(Locale.US, "Point %d altitude %.1f m is above the maximum of %.1f m", i + 1, alt, ceiling))
                        .setDetails("Lower the point to at most the maximum altitude.")
                        .setIndex(i)
                        .setRecoverable(true)
                        .build());
            }
        }
        return errors;
    }

    /** The flying altitude of each point of a route or mission, in order. */
    static List<Double> altitudesOf(Task task) {
        List<Double> result = new ArrayList<>();
        if (task instanceof RouteTask) {
            for (UASPoint p : ((RouteTask) task).getPoints())
                result.add((double) p.getAltitude());
        } else if (task instanceof MissionTask) {
            for (MissionItem mi : ((MissionTask) task).getItems()) {
                boolean flown = mi instanceof LocationItem && mi.isSpatial()
                        && !(mi instanceof RegionOfInterestItem) && !(mi instanceof LandItem)
                        && !(mi instanceof VtolLandItem) && !(mi instanceof TakeoffItem);
                result.add(flown ? ((LocationItem) mi).getAltitude() : Double.NaN);
            }
        }
        return result;
    }
}
