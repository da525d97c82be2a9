// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineExecuteWaypoint: a waypoint of the executed wayline.
package dji.sdk.wpmz.value.mission;

public class WaylineExecuteWaypoint {
    final int index;
    final WaylineLocationCoordinate2D location;
    final double executeHeight;
    final WaylineWaypointYawParam yawParam;
    final WaylineWaypointGimbalHeadingParam gimbalHeadingParam;
    final WaylineWaypointTurnParam turnParam;
    final double speed;
    final boolean useStraightLine;

    public WaylineExecuteWaypoint(int index, WaylineLocationCoordinate2D location, double executeHeight, WaylineWaypointYawParam yawParam, WaylineWaypointGimbalHeadingParam gimbalHeadingParam, WaylineWaypointTurnParam turnParam, double speed, boolean useStraightLine, boolean unused9, Object unused10) {
        this.index = index;
        this.location = location;
        this.executeHeight = executeHeight;
        this.yawParam = yawParam;
        this.gimbalHeadingParam = gimbalHeadingParam;
        this.turnParam = turnParam;
        this.speed = speed;
        this.useStraightLine = useStraightLine;
    }

    public int getIndex() {
        return index;
    }

    public WaylineLocationCoordinate2D getLocation() {
        return location;
    }

    public double getExecuteHeight() {
        return executeHeight;
    }

    public WaylineWaypointYawParam getYawParam() {
        return yawParam;
    }

    public WaylineWaypointGimbalHeadingParam getGimbalHeadingParam() {
        return gimbalHeadingParam;
    }

    public WaylineWaypointTurnParam getTurnParam() {
        return turnParam;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean isUseStraightLine() {
        return useStraightLine;
    }
}
