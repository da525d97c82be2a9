// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.battery.BatteryLedsInfo: whether the aircraft and battery LEDs are on.
package dji.sdk.keyvalue.value.battery;

public class BatteryLedsInfo {
    Boolean aircraftLed;
    Boolean batteryLed;

    public Boolean getAircraftLed() {
        return aircraftLed;
    }

    public void setAircraftLed(Boolean aircraftLed) {
        this.aircraftLed = aircraftLed;
    }

    public Boolean getBatteryLed() {
        return batteryLed;
    }

    public void setBatteryLed(Boolean batteryLed) {
        this.batteryLed = batteryLed;
    }
}
