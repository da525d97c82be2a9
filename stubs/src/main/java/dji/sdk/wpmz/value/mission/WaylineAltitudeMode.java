// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineAltitudeMode.
package dji.sdk.wpmz.value.mission;

public enum WaylineAltitudeMode {
    EGM96
}
