// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraZoomDirection.
package dji.sdk.keyvalue.value.camera;

public enum CameraZoomDirection {
    ZOOM_IN, ZOOM_OUT
}
