// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.GoHomeState: the return-to-home state.
package dji.sdk.keyvalue.value.flightcontroller;

public enum GoHomeState {
    IDLE, RETURNING_TO_HOME, LANDING
}
