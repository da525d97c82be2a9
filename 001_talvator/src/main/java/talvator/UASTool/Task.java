package talvator.UASTool;

/**
 * Single-method callback; implementations put all their work in execute().
 */
public interface Task {

    /**
     * Runs this task.
     */
    public void execute();
}
