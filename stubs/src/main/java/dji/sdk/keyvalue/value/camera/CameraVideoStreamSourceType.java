// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.
package dji.sdk.keyvalue.value.camera;

public enum CameraVideoStreamSourceType {
    DEFAULT_CAMERA, INFRARED_CAMERA, MS_G_CAMERA, MS_NIR_CAMERA, MS_RE_CAMERA, MS_R_CAMERA, NDVI_CAMERA, RGB_CAMERA, UNKNOWN, VISION_CAMERA, WIDE_CAMERA, ZOOM_CAMERA
}
