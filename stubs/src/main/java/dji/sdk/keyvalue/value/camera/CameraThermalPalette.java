// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraThermalPalette.
package dji.sdk.keyvalue.value.camera;

public enum CameraThermalPalette {
    WHITE_HOT,
    IRONBOW_1,
    UNKNOWN
}
