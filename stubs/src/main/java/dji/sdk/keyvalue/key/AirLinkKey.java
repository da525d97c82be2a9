// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.AirLinkKey: the air link (radio link) keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.common.IntMinMax;
import java.util.List;

public class AirLinkKey {
    public static final DJIKeyInfo<AirLinkType> KeyAirLinkType = new DJIKeyInfo<>("AirLinkType", "gl");
    public static final DJIKeyInfo<Bandwidth> KeyBandwidth = new DJIKeyInfo<>("Bandwidth", "gsl");
    public static final DJIKeyInfo<ChannelSelectionMode> KeyChannelSelectionMode = new DJIKeyInfo<>("ChannelSelectionMode", "gsl");
    public static final DJIKeyInfo<Boolean> KeyConnection = new DJIKeyInfo<>("Connection", "gl");
    public static final DJIKeyInfo<FrequencyBand> KeyFrequencyBand = new DJIKeyInfo<>("FrequencyBand", "gsl");
    public static final DJIKeyInfo<List<FrequencyBand>> KeyFrequencyBandRange = new DJIKeyInfo<>("FrequencyBandRange", "gl");
    public static final DJIKeyInfo<List<FrequencyInterferenceInfo>> KeyFrequencyInterference = new DJIKeyInfo<>("FrequencyInterference", "gl");
    public static final DJIKeyInfo<Integer> KeyFrequencyPoint = new DJIKeyInfo<>("FrequencyPoint", "gsl");
    public static final DJIKeyInfo<IntMinMax> KeyFrequencyPointRange = new DJIKeyInfo<>("FrequencyPointRange", "gl");
    public static final DJIKeyInfo<Integer> KeySignalQuality = new DJIKeyInfo<>("SignalQuality", "gl");
    public static final DJIKeyInfo<Double> KeyVideoDataRate = new DJIKeyInfo<>("VideoDataRate", "gl");
}
