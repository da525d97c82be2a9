// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.airlink.FrequencyBand.
package dji.sdk.keyvalue.value.airlink;

public enum FrequencyBand {
    UNKNOWN
}
