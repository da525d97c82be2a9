// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraMode.
package dji.sdk.keyvalue.value.camera;

public enum CameraMode {
    PHOTO_NORMAL, VIDEO_NORMAL, PHOTO_AEB, PHOTO_BURST, PHOTO_HIGH_RESOLUTION, PHOTO_HYPER_LIGHT, PHOTO_INTERVAL, PHOTO_PANORAMA, PHOTO_SUPER_RESOLUTION
}
