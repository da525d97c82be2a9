// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.gimbal.GimbalResetType.
package dji.sdk.keyvalue.value.gimbal;

public enum GimbalResetType {
    ONLY_ROLL, PITCH_YAW
}
