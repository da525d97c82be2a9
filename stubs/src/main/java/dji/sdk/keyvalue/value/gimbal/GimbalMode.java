// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.gimbal.GimbalMode.
package dji.sdk.keyvalue.value.gimbal;

public enum GimbalMode {
    UNKNOWN
}
