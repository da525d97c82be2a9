// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.gimbal.GimbalCalibrationStatusInfo: the progress of a gimbal calibration.
package dji.sdk.keyvalue.value.gimbal;

public class GimbalCalibrationStatusInfo {
    GimbalCalibrationState status;

    public GimbalCalibrationStatusInfo(GimbalCalibrationState status) {
        this.status = status;
    }

    public GimbalCalibrationState getStatus() {
        return status;
    }
}
