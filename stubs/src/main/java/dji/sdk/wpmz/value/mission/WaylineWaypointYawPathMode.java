// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineWaypointYawPathMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineWaypointYawPathMode {
    FOLLOW_BAD_ARC
}
