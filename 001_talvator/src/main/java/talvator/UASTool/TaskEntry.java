package talvator.UASTool;

import com.galdetix.android.uastool.tasks.Task;

import java.util.Objects;

/**
 * One task a command category offers: its label and the task type it creates.
 */
public class TaskEntry {

    private final String label;
    private final Task.TaskType type;

    public TaskEntry(String label, Task.TaskType type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public Task.TaskType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TaskEntry))
            return false;
        TaskEntry e = (TaskEntry) o;
        return Objects.equals(label, e.label) && type == e.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, type);
    }
}
