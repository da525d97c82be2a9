/*
 * Reports a tracker's enabled flag and status code; locked defaults to false.
 */
package talvator.UASTool;

public interface TrackingStatus
{
    boolean isEnabled();

    default boolean isLocked()
    { return false; }

    int getStatus();
}
