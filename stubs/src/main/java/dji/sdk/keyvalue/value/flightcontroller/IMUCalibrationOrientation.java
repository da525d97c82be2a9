// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationOrientation.
package dji.sdk.keyvalue.value.flightcontroller;

public enum IMUCalibrationOrientation {
    UNKNOWN
}
