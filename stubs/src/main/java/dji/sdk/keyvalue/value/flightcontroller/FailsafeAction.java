// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.FailsafeAction.
package dji.sdk.keyvalue.value.flightcontroller;

public enum FailsafeAction {
    GOHOME, HOVER, LANDING
}
