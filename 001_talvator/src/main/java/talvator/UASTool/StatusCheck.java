package talvator.UASTool;

/**
 * Interface for derived classes which can determine a boolean status
 */
interface StatusCheck {
    /**
     * Implementations must answer all three status queries.
     */
    boolean isEnabled();
    boolean isActive();
    boolean isReady();
}
