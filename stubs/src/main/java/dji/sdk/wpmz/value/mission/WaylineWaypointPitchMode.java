// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineWaypointPitchMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineWaypointPitchMode {
    USE_POINT_SETTING
}
