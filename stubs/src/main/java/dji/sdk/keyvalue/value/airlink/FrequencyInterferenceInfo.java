// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo: the interference measured over a frequency span.
package dji.sdk.keyvalue.value.airlink;

public class FrequencyInterferenceInfo {
    Double frequencyFrom;
    Double frequencyTo;
    Double rssi;

    public FrequencyInterferenceInfo(Double frequencyFrom, Double frequencyTo, Double rssi) {
        this.frequencyFrom = frequencyFrom;
        this.frequencyTo = frequencyTo;
        this.rssi = rssi;
    }

    public Double getFrequencyFrom() {
        return frequencyFrom;
    }

    public Double getFrequencyTo() {
        return frequencyTo;
    }

    public Double getRssi() {
        return rssi;
    }
}
