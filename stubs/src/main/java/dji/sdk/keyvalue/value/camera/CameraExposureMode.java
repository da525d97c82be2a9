// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraExposureMode.
package dji.sdk.keyvalue.value.camera;

public enum CameraExposureMode {
    APERTURE_PRIORITY, MANUAL, PROGRAM, SHUTTER_PRIORITY
}
