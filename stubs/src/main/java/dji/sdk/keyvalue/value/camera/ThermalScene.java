// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalScene.
package dji.sdk.keyvalue.value.camera;

public enum ThermalScene {
    DEFAULT, INSPECTION
}
