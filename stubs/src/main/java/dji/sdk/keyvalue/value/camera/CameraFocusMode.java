// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraFocusMode.
package dji.sdk.keyvalue.value.camera;

public enum CameraFocusMode {
    UNKNOWN, AF, AFC, MANUAL
}
