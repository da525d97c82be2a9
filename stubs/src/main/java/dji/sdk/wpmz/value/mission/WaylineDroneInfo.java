// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineDroneInfo: the aircraft a mission is for.
package dji.sdk.wpmz.value.mission;

public class WaylineDroneInfo {
    final WaylineDroneType droneType;
    final int droneSubType;

    public WaylineDroneInfo(WaylineDroneType droneType, int droneSubType) {
        this.droneType = droneType;
        this.droneSubType = droneSubType;
    }

    public WaylineDroneType getDroneType() {
        return droneType;
    }

    public int getDroneSubType() {
        return droneSubType;
    }
}
