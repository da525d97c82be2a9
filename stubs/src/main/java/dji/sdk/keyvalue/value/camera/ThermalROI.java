// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.ThermalROI.
package dji.sdk.keyvalue.value.camera;

public enum ThermalROI {
    FULL, SKY_EXCLUDED33, SKY_EXCLUDED50
}
