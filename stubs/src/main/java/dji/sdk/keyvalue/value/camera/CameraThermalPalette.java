// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraThermalPalette.
package dji.sdk.keyvalue.value.camera;

public enum CameraThermalPalette {
    WHITE_HOT,
    BLACK_HOT,
    RED_HOT,
    GREEN_HOT,
    FUSION,
    RAINBOW,
    IRONBOW_1,
    IRONBOW_2,
    ICE_FIRE,
    SEPIA,
    GLOWBOW,
    COLOR_1,
    COLOR_2,
    RAIN,
    HOT_SPOT,
    UNKNOWN
}
