// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineTemplateWaypointInfo: the waypoints of a waypoint template.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class WaylineTemplateWaypointInfo {
    final WaylineWaypointTurnMode globalTurnMode;
    final boolean useStraightLine;
    final List<WaylineWaypoint> waypoints;
    final List<WaylineActionGroup> actionGroups;
    final WaylineWaypointPitchMode pitchMode;

    public WaylineTemplateWaypointInfo(Object unused1, boolean unused2, Object unused3, boolean unused4, WaylineWaypointTurnMode globalTurnMode, boolean useStraightLine, boolean unused7, Object unused8, boolean unused9, double unused10, boolean unused11, List<WaylineWaypoint> waypoints, List<WaylineActionGroup> actionGroups, WaylineWaypointPitchMode pitchMode, Object unused15, Object unused16) {
        this.globalTurnMode = globalTurnMode;
        this.useStraightLine = useStraightLine;
        this.waypoints = waypoints;
        this.actionGroups = actionGroups;
        this.pitchMode = pitchMode;
    }

    public WaylineWaypointTurnMode getGlobalTurnMode() {
        return globalTurnMode;
    }

    public boolean isUseStraightLine() {
        return useStraightLine;
    }

    public List<WaylineWaypoint> getWaypoints() {
        return waypoints;
    }

    public List<WaylineActionGroup> getActionGroups() {
        return actionGroups;
    }

    public WaylineWaypointPitchMode getPitchMode() {
        return pitchMode;
    }
}
