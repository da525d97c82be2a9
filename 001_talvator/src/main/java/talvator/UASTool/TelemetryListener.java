/*
 * Receives status and link updates, plus exceptions through the inherited handler interface.
 */
package talvator.UASTool;

public interface TelemetryListener extends ExceptionHandler {

    void onStatus(final Stoppable status);
    void onLink(final CombinedLink link);


}
