// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraExposureCompensation.
package dji.sdk.keyvalue.value.camera;

public enum CameraExposureCompensation {
    NEG_1P0EV, NEG_0EV, POS_1P0EV, FIXED
}
