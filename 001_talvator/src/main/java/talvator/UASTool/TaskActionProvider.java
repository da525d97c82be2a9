/*
 * Turns a task's ground clearance check into validation errors. With no task or no check, it
 * returns an empty set. Otherwise it builds the check's points from the task and returns a single
 * recoverable error carrying the check's summary when danger points exist.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tasks.Task;

import java.util.Collections;
import java.util.Set;

public class TaskActionProvider implements ActionProvider{

    @Override
    public Set<TaskValidationError> collectItems(Task task, UASItem uas) {
        if (task == null) {
            return Collections.emptySet();
        }

        GroundClearanceCheck gcc = task.getGroundClearanceCheck();
        if (gcc == null) {
            return Collections.emptySet();
        }
        // The points are rebuilt from the current task on every call before danger points are
        // queried.
        gcc.buildCheckPoints(task);
        if (gcc.hasDangerPoints()) {
            TaskValidationError e = new TaskValidationError.Builder()
                .setMessage(gcc.getSummary())
                .setRecoverable(true)
                .build();
            return SetUtils.singletonSet(e);
        }
        else{
            return Collections.emptySet();
        }
    }
}
