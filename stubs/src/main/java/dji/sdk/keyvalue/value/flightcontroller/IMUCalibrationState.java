// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationState: the state of an IMU calibration.
package dji.sdk.keyvalue.value.flightcontroller;

public enum IMUCalibrationState {
    SUCCESSFUL, CALIBRATING, FAILED, UNKNOWN
}
