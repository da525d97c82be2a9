// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.CameraColor: the colour style of the camera.
package dji.sdk.keyvalue.value.camera;

public enum CameraColor {
    NONE, ART, BLACK_AND_WHITE, VIVID, D_CINELIKE, D_LOG
}
