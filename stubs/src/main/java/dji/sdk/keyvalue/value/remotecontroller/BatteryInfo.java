// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.remotecontroller.BatteryInfo: the remote controller battery.
package dji.sdk.keyvalue.value.remotecontroller;

public class BatteryInfo {
    Integer batteryPercent;

    public BatteryInfo(Integer batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public Integer getBatteryPercent() {
        return batteryPercent;
    }
}
