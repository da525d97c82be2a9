// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineExecuteMissionConfig: the mission settings the aircraft executes.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class WaylineExecuteMissionConfig {
    final WaylineFlyToWaylineMode flyToWaylineMode;
    final WaylineFinishedAction finishAction;
    final WaylineExitOnRCLostBehavior exitOnRCLostBehavior;
    final WaylineExitOnRCLostAction exitOnRCLostAction;
    final double autoFlightSpeed;
    final double globalTransitionalSpeed;
    final WaylineDroneInfo droneInfo;
    final List<WaylinePayloadInfo> payloadInfo;
    final List<WaylineActionGroup> actionGroups;

    public WaylineExecuteMissionConfig(WaylineFlyToWaylineMode flyToWaylineMode, WaylineFinishedAction finishAction, WaylineExitOnRCLostBehavior exitOnRCLostBehavior, WaylineExitOnRCLostAction exitOnRCLostAction, double autoFlightSpeed, double globalTransitionalSpeed, boolean unused7, WaylineDroneInfo droneInfo, List<WaylinePayloadInfo> payloadInfo, double unused10, boolean unused11, Object unused12, boolean unused13, boolean unused14, String unused15, List<WaylineActionGroup> actionGroups) {
        this.flyToWaylineMode = flyToWaylineMode;
        this.finishAction = finishAction;
        this.exitOnRCLostBehavior = exitOnRCLostBehavior;
        this.exitOnRCLostAction = exitOnRCLostAction;
        this.autoFlightSpeed = autoFlightSpeed;
        this.globalTransitionalSpeed = globalTransitionalSpeed;
        this.droneInfo = droneInfo;
        this.payloadInfo = payloadInfo;
        this.actionGroups = actionGroups;
    }

    public WaylineFlyToWaylineMode getFlyToWaylineMode() {
        return flyToWaylineMode;
    }

    public WaylineFinishedAction getFinishAction() {
        return finishAction;
    }

    public WaylineExitOnRCLostBehavior getExitOnRCLostBehavior() {
        return exitOnRCLostBehavior;
    }

    public WaylineExitOnRCLostAction getExitOnRCLostAction() {
        return exitOnRCLostAction;
    }

    public double getAutoFlightSpeed() {
        return autoFlightSpeed;
    }

    public double getGlobalTransitionalSpeed() {
        return globalTransitionalSpeed;
    }

    public WaylineDroneInfo getDroneInfo() {
        return droneInfo;
    }

    public List<WaylinePayloadInfo> getPayloadInfo() {
        return payloadInfo;
    }

    public List<WaylineActionGroup> getActionGroups() {
        return actionGroups;
    }
}
