/*
 * Contract for objects that check a task against a UAS item and return a set of validation errors,
 * with default helpers that read plugin strings through the drop-down receiver's plugin context.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tasks.Task;

import java.util.Set;

public interface ActionProvider {
    Set<TaskValidationError> collectItems(Task task, UASItem uasItem);

    default String getStringFormatted(int resourceId, Object... args) {
        return UASToolDropDownReceiver.getInstance().getPluginContext().getString(resourceId, args);
    }

    default String getString(int resourceId) {
        return getStringFormatted(resourceId);
    }
}
