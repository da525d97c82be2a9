// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineFinishedAction.
package dji.sdk.wpmz.value.mission;

public enum WaylineFinishedAction {
    AUTO_LAND, GOTO_FIRST_WAYPOINT, GO_HOME, NO_ACTION
}
