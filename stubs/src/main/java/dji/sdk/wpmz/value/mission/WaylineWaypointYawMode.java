// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineWaypointYawMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineWaypointYawMode {
    FOLLOW_WAYLINE, MANUALLY
}
