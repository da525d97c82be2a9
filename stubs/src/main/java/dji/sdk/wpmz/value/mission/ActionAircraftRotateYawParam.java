// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionAircraftRotateYawParam: the rotate-yaw action: heading to turn to and which way.
package dji.sdk.wpmz.value.mission;

public class ActionAircraftRotateYawParam {
    final Double aircraftHeading;
    final WaylineWaypointYawPathMode pathMode;

    public ActionAircraftRotateYawParam(Double aircraftHeading, WaylineWaypointYawPathMode pathMode) {
        this.aircraftHeading = aircraftHeading;
        this.pathMode = pathMode;
    }

    public Double getAircraftHeading() {
        return aircraftHeading;
    }

    public WaylineWaypointYawPathMode getPathMode() {
        return pathMode;
    }
}
