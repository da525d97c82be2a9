package talvator.UASTool;

import android.app.AlertDialog;
import android.content.Context;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.TasksFragment;
import com.galdetix.android.uastool.tasks.Task;

import java.util.List;

/**
 * Dialogs that tell the user the result of validating a task.
 */
public final class ValidationDialogs {

    /** Told when the user chooses to go on after the warnings. */
    public interface Callback {
        void onContinue();
    }

    private ValidationDialogs() {
    }

    /** Reports that the task passed validation. */
    public static void showValid(TasksFragment fragment, Task task) {
        UASToolDropDownReceiver.toast((task != null ? task.getName() : "Task") + " is valid");
        if (fragment != null)
            fragment.refresh();
    }

    /** Lists the validation errors; "Edit" calls the callback. */
    public static void showWarnings(List<TaskValidationError> errors, final Callback callback) {
        StringBuilder sb = new StringBuilder();
        for (TaskValidationError e : errors) {
            if (sb.length() > 0)
                sb.append('\n');
            sb.append("\u2022 ").append(e.getMessage());
        }
        MapView mapView = MapView.getMapView();
        if (mapView == null) {
            UASToolDropDownReceiver.toast(sb.toString());
            return;
        }
        Context context = mapView.getContext();
        new AlertDialog.Builder(context)
                .setTitle("Validation Warnings")
                .setMessage(sb.toString())
                .setPositiveButton("Edit", (dialog, which) -> {
                    if (callback != null)
                        callback.onContinue();
                })
                .setNegativeButton("Ignore", null)
                .show();
    }
}
