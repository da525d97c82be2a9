/*
 * Contract for any object that reports its current State through getState.
 */
package talvator.UASTool;

public interface HasState {
    State getState();
}
