// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineTemplateType.
package dji.sdk.wpmz.value.mission;

public enum WaylineTemplateType {
    WAYPOINT
}
