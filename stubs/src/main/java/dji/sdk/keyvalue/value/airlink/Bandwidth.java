// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.airlink.Bandwidth.
package dji.sdk.keyvalue.value.airlink;

public enum Bandwidth {
    BANDWIDTH_10MHZ, BANDWIDTH_20MHZ, BANDWIDTH_40MHZ, BANDWIDTH_5MHZ
}
