// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.airlink.AirLinkType.
package dji.sdk.keyvalue.value.airlink;

public enum AirLinkType {
    LIGHT_BRIDGE, OCU_SYNC, WIFI
}
