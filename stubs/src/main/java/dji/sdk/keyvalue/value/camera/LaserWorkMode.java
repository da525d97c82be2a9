// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.LaserWorkMode.
package dji.sdk.keyvalue.value.camera;

public enum LaserWorkMode {
    OPEN_ON_DEMAND
}
