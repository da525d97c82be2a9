// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineWaypointTurnParam: how the aircraft turns at a waypoint.
package dji.sdk.wpmz.value.mission;

public class WaylineWaypointTurnParam {
    final WaylineWaypointTurnMode turnMode;
    final double turnDampingDistance;

    public WaylineWaypointTurnParam(WaylineWaypointTurnMode turnMode, double turnDampingDistance) {
        this.turnMode = turnMode;
        this.turnDampingDistance = turnDampingDistance;
    }

    public WaylineWaypointTurnMode getTurnMode() {
        return turnMode;
    }

    public double getTurnDampingDistance() {
        return turnDampingDistance;
    }
}
