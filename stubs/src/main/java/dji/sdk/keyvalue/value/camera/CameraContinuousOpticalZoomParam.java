// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.CameraContinuousOpticalZoomParam: the direction and speed of a continuous zoom.
package dji.sdk.keyvalue.value.camera;

public class CameraContinuousOpticalZoomParam {
    CameraZoomDirection zoomDirection;
    CameraZoomSpeed zoomSpeed;

    public CameraContinuousOpticalZoomParam(CameraZoomDirection zoomDirection, CameraZoomSpeed zoomSpeed) {
        this.zoomDirection = zoomDirection;
        this.zoomSpeed = zoomSpeed;
    }
}
