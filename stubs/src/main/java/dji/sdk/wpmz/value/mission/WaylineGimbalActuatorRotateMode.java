// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineGimbalActuatorRotateMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineGimbalActuatorRotateMode {
    ABSOLUTE_ANGLE
}
