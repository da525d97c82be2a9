// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraMeteringMode: how the camera meters light.
package dji.sdk.keyvalue.value.camera;

public enum CameraMeteringMode {
    CENTER, AVERAGE, REGION
}
