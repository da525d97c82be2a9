// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineActionType: the kind of a waypoint action.
package dji.sdk.wpmz.value.mission;

public enum WaylineActionType {
    TAKE_PHOTO, FOCUS, SET_FOCUS_TYPE, GIMBAL_ROTATE, HOVER, ROTATE_YAW
}
