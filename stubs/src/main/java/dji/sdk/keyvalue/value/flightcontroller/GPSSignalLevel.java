// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel.
package dji.sdk.keyvalue.value.flightcontroller;

public enum GPSSignalLevel {
    LEVEL_NONE, LEVEL_0, LEVEL_1, LEVEL_10, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, UNKNOWN
}
