// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineExecuteAltitudeMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineExecuteAltitudeMode {
    RELATIVE_TO_START_POINT
}
