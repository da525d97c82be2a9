// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.LaserMeasureState.
package dji.sdk.keyvalue.value.camera;

public enum LaserMeasureState {
    UNKNOWN, NORMAL, NO_SIGNAL, TOO_CLOSE, TOO_FAR
}
