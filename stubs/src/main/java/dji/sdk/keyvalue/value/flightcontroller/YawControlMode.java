// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.YawControlMode.
package dji.sdk.keyvalue.value.flightcontroller;

public enum YawControlMode {
    ANGULAR_VELOCITY
}
