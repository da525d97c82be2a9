// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalPIPPosition.
package dji.sdk.keyvalue.value.camera;

public enum ThermalPIPPosition {
    SIDE_BY_SIDE
}
