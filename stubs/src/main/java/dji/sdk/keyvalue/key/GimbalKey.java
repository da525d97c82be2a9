// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.GimbalKey: the gimbal keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;
import dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange;
import dji.sdk.keyvalue.value.gimbal.GimbalCalibrationStatusInfo;
import dji.sdk.keyvalue.value.gimbal.GimbalMode;
import dji.sdk.keyvalue.value.gimbal.GimbalResetType;
import dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation;

public class GimbalKey {
    public static final DJIKeyInfo<Boolean> KeyConnection = new DJIKeyInfo<>("Connection", "gl");
    public static final DJIKeyInfo<String> KeyFirmwareVersion = new DJIKeyInfo<>("FirmwareVersion", "gl");
    public static final DJIKeyInfo<Attitude> KeyGimbalAttitude = new DJIKeyInfo<>("GimbalAttitude", "gl");
    public static final DJIKeyInfo<GimbalAttitudeRange> KeyGimbalAttitudeRange = new DJIKeyInfo<>("GimbalAttitudeRange", "gl");
    public static final DJIKeyInfo<GimbalCalibrationStatusInfo> KeyGimbalCalibrationStatus = new DJIKeyInfo<>("GimbalCalibrationStatus", "gl");
    public static final DJIKeyInfo<GimbalMode> KeyGimbalMode = new DJIKeyInfo<>("GimbalMode", "gsl");
    public static final DJIKeyInfo<Integer> KeyPitchControlMaxSpeed = new DJIKeyInfo<>("PitchControlMaxSpeed", "gsl");
    public static final DJIKeyInfo<Integer> KeyYawControlMaxSpeed = new DJIKeyInfo<>("YawControlMaxSpeed", "gsl");
    public static final DJIKeyInfo<Double> KeyYawRelativeToAircraftHeading = new DJIKeyInfo<>("YawRelativeToAircraftHeading", "gl");
    public static final DJIActionKeyInfo<EmptyMsg, EmptyMsg> KeyGimbalCalibrate = new DJIActionKeyInfo<EmptyMsg, EmptyMsg>("GimbalCalibrate");
    public static final DJIActionKeyInfo<GimbalResetType, EmptyMsg> KeyGimbalReset = new DJIActionKeyInfo<GimbalResetType, EmptyMsg>("GimbalReset");
    public static final DJIActionKeyInfo<GimbalAngleRotation, EmptyMsg> KeyRotateByAngle = new DJIActionKeyInfo<GimbalAngleRotation, EmptyMsg>("RotateByAngle");
    public static final DJIActionKeyInfo<GimbalSpeedRotation, EmptyMsg> KeyRotateBySpeed = new DJIActionKeyInfo<GimbalSpeedRotation, EmptyMsg>("RotateBySpeed");
}
