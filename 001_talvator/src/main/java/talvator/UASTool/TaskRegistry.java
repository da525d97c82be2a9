package talvator.UASTool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shared table of task registrations, by key. Registering a key again merges the new entries,
 * labels and vehicle types into the one held.
 */
public class TaskRegistry {

    private static final TaskRegistry instance = new TaskRegistry();

    private final Map<String, TaskRegistration> registrations = new LinkedHashMap<>();

    public static TaskRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String key, TaskRegistration registration) {
        TaskRegistration held = registrations.get(key);
        if (held == null)
            registrations.put(key, registration);
        else if (held != registration)
            held.merge(registration);
    }

    /** The registration under key, or null. */
    public synchronized TaskRegistration get(String key) {
        return registrations.get(key);
    }
}
