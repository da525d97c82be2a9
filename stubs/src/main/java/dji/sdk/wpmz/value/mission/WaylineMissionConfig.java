// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineMissionConfig: the mission settings of the template.
package dji.sdk.wpmz.value.mission;

import java.util.List;

public class WaylineMissionConfig {
    final WaylineFlyToWaylineMode flyToWaylineMode;
    final WaylineFinishedAction finishAction;
    final WaylineExitOnRCLostBehavior exitOnRCLostBehavior;
    final WaylineExitOnRCLostAction exitOnRCLostAction;
    final double takeOffSecurityHeight;
    final double globalTransitionalSpeed;
    final boolean isTakeOffPositionRefSet;
    final WaylineLocationCoordinate3D takeOffPositionRef;
    final boolean isGlobalRTHHeightSet;
    final double globalRTHHeight;
    final WaylineDroneInfo droneInfo;
    final List<WaylinePayloadInfo> payloadInfo;

    public WaylineMissionConfig(WaylineFlyToWaylineMode flyToWaylineMode, WaylineFinishedAction finishAction, WaylineExitOnRCLostBehavior exitOnRCLostBehavior, WaylineExitOnRCLostAction exitOnRCLostAction, double takeOffSecurityHeight, double globalTransitionalSpeed, boolean isTakeOffPositionRefSet, WaylineLocationCoordinate3D takeOffPositionRef, boolean isGlobalRTHHeightSet, double globalRTHHeight, boolean unused11, Object unused12, Object unused13, WaylineDroneInfo droneInfo, List<WaylinePayloadInfo> payloadInfo, double unused16, boolean unused17, Object unused18, boolean unused19, boolean unused20, Object unused21, Object unused22) {
        this.flyToWaylineMode = flyToWaylineMode;
        this.finishAction = finishAction;
        this.exitOnRCLostBehavior = exitOnRCLostBehavior;
        this.exitOnRCLostAction = exitOnRCLostAction;
        this.takeOffSecurityHeight = takeOffSecurityHeight;
        this.globalTransitionalSpeed = globalTransitionalSpeed;
        this.isTakeOffPositionRefSet = isTakeOffPositionRefSet;
        this.takeOffPositionRef = takeOffPositionRef;
        this.isGlobalRTHHeightSet = isGlobalRTHHeightSet;
        this.globalRTHHeight = globalRTHHeight;
        this.droneInfo = droneInfo;
        this.payloadInfo = payloadInfo;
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

    public double getTakeOffSecurityHeight() {
        return takeOffSecurityHeight;
    }

    public double getGlobalTransitionalSpeed() {
        return globalTransitionalSpeed;
    }

    public boolean isTakeOffPositionRefSet() {
        return isTakeOffPositionRefSet;
    }

    public WaylineLocationCoordinate3D getTakeOffPositionRef() {
        return takeOffPositionRef;
    }

    public boolean isGlobalRTHHeightSet() {
        return isGlobalRTHHeightSet;
    }

    public double getGlobalRTHHeight() {
        return globalRTHHeight;
    }

    public WaylineDroneInfo getDroneInfo() {
        return droneInfo;
    }

    public List<WaylinePayloadInfo> getPayloadInfo() {
        return payloadInfo;
    }
}
