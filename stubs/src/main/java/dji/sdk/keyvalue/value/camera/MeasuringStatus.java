// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.MeasuringStatus.
package dji.sdk.keyvalue.value.camera;

public enum MeasuringStatus {
    UNKNOWN
}
