/*
 * Collects entries, labels and vehicle types under one key and owning category. Each add method
 * returns this so calls can be chained, and register hands the whole object to the TaskRegistry
 * singleton under its key.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;

import java.util.LinkedHashSet;

/**
 * Supports chained registration of entries, labels and vehicle types within a
 * {@link CommandCategory} for use with the {@link TaskRegistry}.
 */
public class TaskRegistration {

    /**
     * LinkedHashSet keeps first-insertion order and ignores duplicates, so an entry added twice,
     * or present in two merged registrations, is stored only once.
     */
    final LinkedHashSet<TaskEntry> entries =
            new LinkedHashSet<>();
    final LinkedHashSet<String> labels =
            new LinkedHashSet<>();
    final LinkedHashSet<UASItem.VehicleType> markers =
            new LinkedHashSet<>();
    final String key;
    final CommandCategory owner;

    private TaskRegistration(String key,
            CommandCategory owner) {
        this.key = key;
        this.owner = owner;
    }

    public static TaskRegistration create(String key,
            CommandCategory owner) {
        return new TaskRegistration(key,
                owner);
    }

    /**
     * Copies the other registration's three sets into this one; that registration's key and owner
     * are not taken.
     */
    public void merge(TaskRegistration task) {
        entries.addAll(task.entries);
        labels.addAll(task.labels);
        markers.addAll(task.markers);
    }

    public void register() {
        TaskRegistry.getInstance()
                .register(key,
                        this);
    }

    public TaskRegistration addEntry(TaskEntry entry) {
        entries.add(entry);
        return this;
    }

    public TaskRegistration addLabel(String label) {
        labels.add(label);
        return this;
    }

    public TaskRegistration addMarker(UASItem.VehicleType marker) {
        markers.add(marker);
        return this;
    }
}
