// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineWaypointYawParam: how the aircraft heads at a waypoint.
package dji.sdk.wpmz.value.mission;

public class WaylineWaypointYawParam {
    final WaylineWaypointYawMode yawMode;
    final boolean enableYawAngle;
    final Double yawAngle;

    public WaylineWaypointYawParam(WaylineWaypointYawMode yawMode, boolean enableYawAngle, Double yawAngle, WaylineWaypointYawPathMode unused4, Object unused5, Object unused6) {
        this.yawMode = yawMode;
        this.enableYawAngle = enableYawAngle;
        this.yawAngle = yawAngle;
    }

    public WaylineWaypointYawMode getYawMode() {
        return yawMode;
    }

    public boolean isEnableYawAngle() {
        return enableYawAngle;
    }

    public Double getYawAngle() {
        return yawAngle;
    }
}
