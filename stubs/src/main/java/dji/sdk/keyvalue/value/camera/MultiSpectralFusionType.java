// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.MultiSpectralFusionType.
package dji.sdk.keyvalue.value.camera;

public enum MultiSpectralFusionType {
    GNDVI, NDRE, NDVI
}
