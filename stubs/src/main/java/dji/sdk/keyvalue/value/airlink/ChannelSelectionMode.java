// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.airlink.ChannelSelectionMode.
package dji.sdk.keyvalue.value.airlink;

public enum ChannelSelectionMode {
    AUTO, MANUAL
}
