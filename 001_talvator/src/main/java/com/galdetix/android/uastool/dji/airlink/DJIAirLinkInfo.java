/*
 * Holds one snapshot of a DJI air link: connection flags, device details, the current frequency
 * band, channel mode, bandwidth and freq point with their option lists, and the allowed frequency
 * bounds. The editor widget reads the options and current values to fill its spinners and writes
 * user selections back into these public fields. copy gives a snapshot with new list instances, so
 * changing the copy's lists leaves the source alone. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so a new field has to go in at the same position in
 * both.
 */
package com.galdetix.android.uastool.dji.airlink;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DJIAirLinkInfo implements Parcelable {
    final public static String TAG = "DJIAirLinkInfo";

    /**
     * The editor only refreshes its spinners from a snapshot while this is true.
     */
    public boolean linkConnected = false;

    public boolean linkEnabled = false;
    public boolean autoMode = false;
    public boolean gimbalOnline = false;
    public boolean connected = false;
    public String deviceName = null;
    public int signalStrength = 0;

    public int channelId = 0;
    public int frequencyBand = 0;
    public double centerFreq = 0;
    public double firmwareHistory = 0;
    public double hardwareVersion = 0;

    /**
     * Each entry is a string of form low|high|n that the editor parses into a range; entries
     * reaching outside freqMin..freqMax are not offered.
     */
    public ArrayList<String> freqPointRanges = new ArrayList<>();

    public int freqPointIndex = 0;
    public int bandwidthIndex = 0;

    /**
     * Current value for each setting; the editor matches it against its options list with equals,
     * so it must equal an option exactly to be selected.
     */
    public String freqBand = "";
    public ArrayList<String> freqBandOptions = new ArrayList<>();

    /**
     * "MANUAL" here enables bandwidth and freq point editing in the editor.
     */
    public String chanMode = "";
    public ArrayList<String> chanModeOptions = new ArrayList<>();

    public String bandwidth = "";
    public ArrayList<String> bandwidthOptions = new ArrayList<>();

    /**
     * An integer, the rounded center of the chosen range; freqMin and freqMax bound both the
     * offered ranges and the freq point sent.
     */
    public int freqPoint = 0;
    public int freqMin = 0;
    public int freqMax = 0;

    public DJIAirLinkInfo() {
    }

    /**
     * Strings are immutable and can be shared, so only the lists need new instances to keep the
     * copy independent.
     */
    public DJIAirLinkInfo copy() {
        DJIAirLinkInfo ret = new DJIAirLinkInfo();
        ret.linkConnected = linkConnected;
        ret.linkEnabled = linkEnabled;
        ret.autoMode = autoMode;
        ret.gimbalOnline = gimbalOnline;
        ret.connected = connected;
        ret.deviceName = deviceName;
        ret.signalStrength = signalStrength;
        ret.channelId = channelId;
        ret.frequencyBand = frequencyBand;
        ret.centerFreq = centerFreq;
        ret.firmwareHistory = firmwareHistory;
        ret.hardwareVersion = hardwareVersion;
        ret.freqPointRanges = new ArrayList<>(freqPointRanges);
        ret.freqPointIndex = freqPointIndex;
        ret.bandwidthIndex = bandwidthIndex;
        ret.freqBand = freqBand;
        ret.freqBandOptions = new ArrayList<>(freqBandOptions);
        ret.chanMode = chanMode;
        ret.chanModeOptions = new ArrayList<>(chanModeOptions);
        ret.bandwidth = bandwidth;
        ret.bandwidthOptions = new ArrayList<>(bandwidthOptions);
        ret.freqPoint = freqPoint;
        ret.freqMin = freqMin;
        ret.freqMax = freqMax;
        return ret;
    }

    public DJIAirLinkInfo(Parcel in) {
        // Booleans travel as ints written as 1 or 0; only 1 reads back as true.
        linkConnected = in.readInt() == 1;
        linkEnabled = in.readInt() == 1;
        autoMode = in.readInt() == 1;
        gimbalOnline = in.readInt() == 1;
        connected = in.readInt() == 1;
        deviceName = in.readString();
        signalStrength = in.readInt();
        channelId = in.readInt();
        frequencyBand = in.readInt();
        centerFreq = in.readDouble();
        firmwareHistory = in.readDouble();
        hardwareVersion = in.readDouble();
        {
            // readStringList fills the list it is given, so a fresh list is created first for each
            // list field.
            freqPointRanges = new ArrayList<>();
            in.readStringList(freqPointRanges);
        }
        freqPointIndex = in.readInt();
        bandwidthIndex = in.readInt();
        freqBand = in.readString();
        {
            freqBandOptions = new ArrayList<>();
            in.readStringList(freqBandOptions);
        }
        chanMode = in.readString();
        {
            chanModeOptions = new ArrayList<>();
            in.readStringList(chanModeOptions);
        }
        bandwidth = in.readString();
        {
            bandwidthOptions = new ArrayList<>();
            in.readStringList(bandwidthOptions);
        }

        freqPoint = in.readInt();
        freqMin = in.readInt();
        freqMax = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linkConnected ? 1 : 0);
        dest.writeInt(linkEnabled ? 1 : 0);
        dest.writeInt(autoMode ? 1 : 0);
        dest.writeInt(gimbalOnline ? 1 : 0);
        dest.writeInt(connected ? 1 : 0);
        dest.writeString(deviceName);
        dest.writeInt(signalStrength);
        dest.writeInt(channelId);
        dest.writeInt(frequencyBand);
        dest.writeDouble(centerFreq);
        dest.writeDouble(firmwareHistory);
        dest.writeDouble(hardwareVersion);
        dest.writeStringList(freqPointRanges);
        dest.writeInt(freqPointIndex);
        dest.writeInt(bandwidthIndex);
        dest.writeString(freqBand);
        dest.writeStringList(freqBandOptions);
        dest.writeString(chanMode);
        dest.writeStringList(chanModeOptions);
        dest.writeString(bandwidth);
        dest.writeStringList(bandwidthOptions);
        dest.writeInt(freqPoint);
        dest.writeInt(freqMin);
        dest.writeInt(freqMax);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel; newArray builds
     * typed arrays of the given size.
     */
    public static final Creator<DJIAirLinkInfo> CREATOR = new Creator<DJIAirLinkInfo>() {

        @Override
        public DJIAirLinkInfo createFromParcel(Parcel source) {
            return new DJIAirLinkInfo(source);
        }

        @Override
        public DJIAirLinkInfo[] newArray(int size) {
            return new DJIAirLinkInfo[size];
        }
    };
}
