// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.airlink.FrequencyBand.
package dji.sdk.keyvalue.value.airlink;

public enum FrequencyBand {
    BAND_2_DOT_4G, BAND_5_DOT_8G, UNKNOWN
}
