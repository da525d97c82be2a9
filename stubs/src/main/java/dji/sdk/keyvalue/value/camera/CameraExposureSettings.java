// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.CameraExposureSettings: the exposure the camera uses now.
package dji.sdk.keyvalue.value.camera;

public class CameraExposureSettings {
    Integer iso;

    public Integer getIso() {
        return iso;
    }

    public void setIso(Integer iso) {
        this.iso = iso;
    }
}
