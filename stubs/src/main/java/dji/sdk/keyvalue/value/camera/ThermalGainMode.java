// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalGainMode.
package dji.sdk.keyvalue.value.camera;

public enum ThermalGainMode {
    HIGH, LOW
}
