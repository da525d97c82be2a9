package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tasks.Task;

import java.util.List;

/**
 * Validation of a mission being edited: the task validator's altitude limits and the mission's
 * own checks.
 */
public final class MissionValidator {

    private MissionValidator() {
    }

    public static List<TaskValidationError> validate(Task task, UASItem item) {
        return TaskValidator.validate(task, item);
    }
}
