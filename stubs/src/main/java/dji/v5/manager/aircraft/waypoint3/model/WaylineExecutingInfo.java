// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.waypoint3.model.WaylineExecutingInfo: the progress of a running wayline.
package dji.v5.manager.aircraft.waypoint3.model;

public class WaylineExecutingInfo {
    int waylineID;
    int currentWaypointIndex;
    String missionFileName;

    public WaylineExecutingInfo(int waylineID, int currentWaypointIndex, String missionFileName) {
        this.waylineID = waylineID;
        this.currentWaypointIndex = currentWaypointIndex;
        this.missionFileName = missionFileName;
    }

    public int getWaylineID() {
        return waylineID;
    }

    public int getCurrentWaypointIndex() {
        return currentWaypointIndex;
    }

    public String getMissionFileName() {
        return missionFileName;
    }
}
