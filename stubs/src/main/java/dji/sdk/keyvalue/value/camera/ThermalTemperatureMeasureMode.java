// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode.
package dji.sdk.keyvalue.value.camera;

public enum ThermalTemperatureMeasureMode {
    UNKNOWN
}
