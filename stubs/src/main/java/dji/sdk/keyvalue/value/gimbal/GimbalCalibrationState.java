// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.gimbal.GimbalCalibrationState: the state of a gimbal calibration.
package dji.sdk.keyvalue.value.gimbal;

public enum GimbalCalibrationState {
    IDLE, IN_PROGRESS, FAILED
}
