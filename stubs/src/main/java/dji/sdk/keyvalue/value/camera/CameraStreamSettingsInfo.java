// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.CameraStreamSettingsInfo: the stream settings of a camera.
package dji.sdk.keyvalue.value.camera;

public class CameraStreamSettingsInfo {
}
