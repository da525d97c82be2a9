// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.MultiSpectralDisplayMode.
package dji.sdk.keyvalue.value.camera;

public enum MultiSpectralDisplayMode {
    NDVI_ONLY, PIP
}
