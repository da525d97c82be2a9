// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.gimbal.GimbalAngleRotationMode.
package dji.sdk.keyvalue.value.gimbal;

public enum GimbalAngleRotationMode {
    ABSOLUTE_ANGLE, RELATIVE_ANGLE
}
