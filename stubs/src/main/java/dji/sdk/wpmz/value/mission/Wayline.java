// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.Wayline: a wayline the aircraft executes.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class Wayline {
    final int waylineId;
    final int templateId;
    final double autoFlightSpeed;
    final WaylineExecuteAltitudeMode executeHeightMode;
    final List<WaylineExecuteWaypoint> waypoints;
    final List<WaylineActionGroup> actionGroups;

    public Wayline(int waylineId, int templateId, Object unused3, Object unused4, double autoFlightSpeed, WaylineExecuteAltitudeMode executeHeightMode, Object unused7, Object unused8, List<WaylineExecuteWaypoint> waypoints, List<WaylineActionGroup> actionGroups, Object unused11) {
        this.waylineId = waylineId;
        this.templateId = templateId;
        this.autoFlightSpeed = autoFlightSpeed;
        this.executeHeightMode = executeHeightMode;
        this.waypoints = waypoints;
        this.actionGroups = actionGroups;
    }

    public int getWaylineId() {
        return waylineId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public double getAutoFlightSpeed() {
        return autoFlightSpeed;
    }

    public WaylineExecuteAltitudeMode getExecuteHeightMode() {
        return executeHeightMode;
    }

    public List<WaylineExecuteWaypoint> getWaypoints() {
        return waypoints;
    }

    public List<WaylineActionGroup> getActionGroups() {
        return actionGroups;
    }
}
