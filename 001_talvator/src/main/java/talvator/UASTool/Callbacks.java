package talvator.UASTool;

/**
 * Small callback types shared by the MAVLink screens.
 */
public final class Callbacks {
    private Callbacks() {
    }

    /**
     * An action with no argument and no result.
     */
    public interface Action {
        void invoke();
    }
}
