// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineCoordinateMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineCoordinateMode {
    WGS84
}
