// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState.
package dji.sdk.keyvalue.value.flightcontroller;

public enum CompassCalibrationState {
    UNKNOWN, FAILED, HORIZONTAL, SUCCEEDED, VERTICAL
}
