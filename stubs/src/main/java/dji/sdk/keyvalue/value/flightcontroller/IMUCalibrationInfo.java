// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo: the progress of an IMU calibration.
package dji.sdk.keyvalue.value.flightcontroller;

import java.util.List;

public class IMUCalibrationInfo {
    IMUCalibrationState calibrationState;
    List<IMUCalibrationOrientation> orientationsToCalibrate;

    public IMUCalibrationInfo(IMUCalibrationState calibrationState, List<IMUCalibrationOrientation> orientationsToCalibrate) {
        this.calibrationState = calibrationState;
        this.orientationsToCalibrate = orientationsToCalibrate;
    }

    public IMUCalibrationState getCalibrationState() {
        return calibrationState;
    }

    public List<IMUCalibrationOrientation> getOrientationsToCalibrate() {
        return orientationsToCalibrate;
    }
}
