package listener;

/**
 * A manager that reports its state changes to one {@link FlightStateListener} at a time.
 */
public interface ListenerHolder {
    /**
     * Replaces the current listener, if any.
     */
    void setListener(FlightStateListener listener);

    /**
     * The current listener, or null.
     */
    FlightStateListener getListener();

    void clearListener();
}
