// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineWaypointTurnMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineWaypointTurnMode {
    TO_POINT_AND_PASS_WITH_CONTINUITY_CURVATURE, TO_POINT_AND_STOP_WITH_DISCONTINUITY_CURVATURE
}
