/*
 * Contract for something that can be stopped and reports an int status.
 */
package talvator.UASTool;

public interface Stoppable {
    void stop();

    int getStatus();
}
