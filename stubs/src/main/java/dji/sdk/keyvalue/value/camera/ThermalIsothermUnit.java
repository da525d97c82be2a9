// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalIsothermUnit.
package dji.sdk.keyvalue.value.camera;

public enum ThermalIsothermUnit {
    UNKNOWN
}
