// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineWaypointGimbalHeadingMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineWaypointGimbalHeadingMode {
    FOLLOW_WAYLINE, MANUALLY
}
