// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType.
package dji.sdk.keyvalue.value.remotecontroller;

public enum RemoteControllerType {
    UNKNOWN
}
