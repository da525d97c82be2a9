package talvator.UASTool;

import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.pagers.TaskAdapter;
import com.galdetix.android.uastool.tasks.Task;

import java.util.List;

/**
 * The action menu of one task in the task list: one entry per action, clicking it closes the menu
 * and has the adapter perform that action on the task.
 */
public class TaskMenuItem extends PluginMenuBase {

    private final Task task;

    public TaskMenuItem(PluginMenuBase parent, final TaskAdapter adapter, final Task task,
                        List<TaskAdapter.TaskAction> actions) {
        super(parent);
        this.task = task;
        this.title = task.getName();
        for (final TaskAdapter.TaskAction action : actions) {
            ToggleMenuItem item = new ToggleMenuItem();
            item.text = action.label;
            item.onClick = new Runnable() {
                @Override
                public void run() {
                    MoreMenuManager.getInstance().hideMenu();
                    adapter.performAction(task, action.label);
                }
            };
            items.add(item);
        }
    }

    public Task getTask() {
        return task;
    }
}
