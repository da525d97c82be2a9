// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraISO.
package dji.sdk.keyvalue.value.camera;

public enum CameraISO {
    ISO_AUTO, ISO_100, ISO_1600, ISO_200, ISO_3200, ISO_400, ISO_800
}
