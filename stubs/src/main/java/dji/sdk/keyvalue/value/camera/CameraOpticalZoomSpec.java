// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.CameraOpticalZoomSpec: the focal lengths of an optical zoom.
package dji.sdk.keyvalue.value.camera;

public class CameraOpticalZoomSpec {
}
