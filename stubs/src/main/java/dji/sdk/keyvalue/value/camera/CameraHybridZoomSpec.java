// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.CameraHybridZoomSpec: the focal lengths of a hybrid zoom.
package dji.sdk.keyvalue.value.camera;

public class CameraHybridZoomSpec {
}
