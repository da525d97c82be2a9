// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.BatteryKey: the aircraft battery keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.battery.BatteryLedsInfo;

public class BatteryKey {
    public static final DJIKeyInfo<BatteryLedsInfo> KeyBatteryLEDsEnabled = new DJIKeyInfo<>("BatteryLEDsEnabled", "gsl");
    public static final DJIKeyInfo<Integer> KeyChargeRemaining = new DJIKeyInfo<>("ChargeRemaining", "gl");
    public static final DJIKeyInfo<Integer> KeyFullChargeCapacity = new DJIKeyInfo<>("FullChargeCapacity", "gl");
    public static final DJIKeyInfo<Integer> KeyVoltage = new DJIKeyInfo<>("Voltage", "gl");
}
