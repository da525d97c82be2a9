// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalDisplayMode.
package dji.sdk.keyvalue.value.camera;

public enum ThermalDisplayMode {
    PIP, THERMAL_ONLY
}
