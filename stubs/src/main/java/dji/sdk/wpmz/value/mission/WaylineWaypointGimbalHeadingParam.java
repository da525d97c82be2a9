// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineWaypointGimbalHeadingParam: how the gimbal heads at a waypoint.
package dji.sdk.wpmz.value.mission;

public class WaylineWaypointGimbalHeadingParam {
    final WaylineWaypointGimbalHeadingMode headingMode;
    final Double yawAngle;

    public WaylineWaypointGimbalHeadingParam(WaylineWaypointGimbalHeadingMode headingMode, Double unused2, Double yawAngle) {
        this.headingMode = headingMode;
        this.yawAngle = yawAngle;
    }

    public WaylineWaypointGimbalHeadingMode getHeadingMode() {
        return headingMode;
    }

    public Double getYawAngle() {
        return yawAngle;
    }
}
