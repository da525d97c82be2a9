// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineActionTriggerType.
package dji.sdk.wpmz.value.mission;

public enum WaylineActionTriggerType {
    BETWEEN_ADJACENT_POINTS, REACH_POINT
}
