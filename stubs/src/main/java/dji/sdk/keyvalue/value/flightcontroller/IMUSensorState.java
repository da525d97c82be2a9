// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.IMUSensorState: the state of an IMU sensor.
package dji.sdk.keyvalue.value.flightcontroller;

public enum IMUSensorState {
    UNKNOWN
}
