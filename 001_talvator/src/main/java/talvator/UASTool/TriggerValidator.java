/*
 * Checks the camera trigger settings of a mission task and returns one validation error per
 * offending item, tagged with that item's index. Distance triggers are compared with the altitude
 * at that item, time triggers with a minimum interval, and survey items with their own trigger
 * ratio. Any other task or item type yields no errors.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.util.as;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TriggerValidator implements ActionProvider {
    /**
     * Trigger distance must be at least twice the altitude.
     */
    private static final int MIN_TRIGGER_RATIO = 2;

    private MAVLinkUASItem asMissionContext(UASItem context) {
        // Returns null when the context is not a MAVLink item; that null is what the altitude
        // lookup then receives.
        if (context instanceof MAVLinkUASItem)
            return (MAVLinkUASItem) context;
        return null;
    }

    @Override
    public Set<TaskValidationError> collectItems(Task task, UASItem context) {
        // Tasks that are not missions get an immutable empty set.
        if (!(task instanceof MissionTask)) {
            return Collections.emptySet();
        }
        MissionTask tsk = (MissionTask) task;
        Set<TaskValidationError> validationErrors = new HashSet<>();

        for (int ii = 0; ii < tsk.getItems().size(); ii++) {
            final MissionItem mi = tsk.getItems().get(ii);

            String message = null;
            String details = null;

            if (mi instanceof DistanceTriggerItem) {
                // Distance Trigger
                DistanceTriggerItem dt = (DistanceTriggerItem) mi;
                final double distanceMeters = dt.getTriggerDistance();
                // A zero distance is skipped without any check.
                if (distanceMeters == 0)
                    continue;

                final double altitudeMeters = ElevationLookup.getAltitudeAt(tsk, asMissionContext(context), ii);
                // Example: an 80 m distance at 50 m altitude gives 1.6, which is flagged, while
                // 120 m gives 2.4 and passes. A zero altitude with a positive distance gives an
                // infinite ratio, which passes.
                final double ratio = distanceMeters / altitudeMeters;
                if (ratio < MIN_TRIGGER_RATIO) {
                    // Trigger distance is small compared to the altitude
                    message = getString(PluginResources.StringIds.trigger_distance_too_short);
                    details = getStringFormatted(PluginResources.StringIds.trigger_distance_too_short_details,
                            new Object[] { as.a().a(altitudeMeters), NumberParser.formatNumber(distanceMeters), ratio });
                }
            } else if (mi instanceof TimeTriggerItem) {
                // Time Trigger
                TimeTriggerItem tt = (TimeTriggerItem) mi;
                // Intervals below 2 are flagged unless the mode is 1.
                if (tt.getInterval() < 2 && tt.getMode() != 1) {
                    // Trigger interval under 2 is flagged
                    message = getString(PluginResources.StringIds.trigger_interval_too_short);
                    details = getString(PluginResources.StringIds.trigger_interval_too_short_details);
                }
            } else if (mi instanceof SurveyItem) {
                SurveyItem surveyItem = (SurveyItem)mi;
                double ratio = surveyItem.getTriggerRatio();
                // Survey items supply their own ratio, so the trigger type only picks which
                // message to show.
                if (ratio >= MIN_TRIGGER_RATIO) {
                    continue;
                }

                // Trigger types other than these two leave message null, so no error is added for
                // them.
                switch (surveyItem.getTriggerType()) {
                    case PHOTO_DISTANCE: {
                        final double altitudeMeters = surveyItem.getAltitude();
                        message = getString(PluginResources.StringIds.trigger_distance_too_short);
                        details = getStringFormatted(PluginResources.StringIds.trigger_distance_too_short_details,
                                new Object[] { as.a().a(altitudeMeters), NumberParser.formatNumber(surveyItem.getTriggerDistance()), ratio });
                        break;
                    }
                    case PHOTO_INTERVAL: {
                        message = getString(PluginResources.StringIds.trigger_interval_too_short);
                        details = getString(PluginResources.StringIds.trigger_interval_too_short_details);
                        break;
                    }
                }
            }

            // Both strings must be set; items that passed every check arrive here with both null.
            if (message != null && details != null) {
                TaskValidationError taskValidationError = new TaskValidationError.Builder().setIndex(ii).setMessage(message).setDetails(details).build();
                validationErrors.add(taskValidationError);
            }
        }

        return validationErrors;
    }
}
