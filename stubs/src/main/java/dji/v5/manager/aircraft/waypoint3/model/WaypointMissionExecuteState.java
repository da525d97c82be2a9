// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.waypoint3.model.WaypointMissionExecuteState: the state of the waypoint mission.
package dji.v5.manager.aircraft.waypoint3.model;

public enum WaypointMissionExecuteState {
    READY, UPLOADING, PREPARING, ENTER_WAYLINE, EXECUTING, INTERRUPTED, RECOVERING, RETURN_TO_START_POINT, FINISHED
}
