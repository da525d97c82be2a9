/*
 * Holds one snapshot of the aircraft air-link state, meaning its connection flags, signal values,
 * frequency and bandwidth settings and option lists, as plain public fields, and lets it cross
 * process or component boundaries as an Android Parcelable. copy() gives an independent snapshot
 * whose lists can be changed without touching the source. writeToParcel flattens every field in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Adding or moving a field therefore means editing copy(), writeToParcel and the Parcel
 * constructor together.
 */
package com.galdetix.android.uastool.dji.airlink;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DJIAirLinkInfo implements Parcelable {

    public static final String TAG = "GOv5/DJIAirLinkInfo";

    public boolean linkConnected = false;       //whether the air link is connected
    public boolean linkEnabled = false;         //whether the air link is enabled
    public boolean autoMode = false;            //whether the air link is in auto mode
    public boolean gimbalOnline = false;        //whether the gimbal is online
    public boolean connected = false;           //air link connected
    public String deviceName = null;            //device name
    public int signalStrength = 0;                   //current link signal strength
    public int channelId = 0;                            //current link channel Id
    public int frequencyBand = 0;               //current frequency band
    public double centerFreq = 0;               //current center frequency
    public double downlinkRate = 0;             //downlink data rate
    public double latency = 0;                  //communication link latency
    public ArrayList<String> freqPointRanges = new ArrayList<>();          //interference per range, "from|to|rssi"
    public int bandwidthMin = 0;                   //lowest of the link range the aircraft reports
    public int bandwidthMax = 0;            //highest of that range
    public String freqBand = "";         //current frequency band
    public ArrayList<String> freqBandOptions = new ArrayList<>(); //available frequency bands
    public String chanMode = "";       //current channel selection mode
    public ArrayList<String> chanModeOptions = new ArrayList<>();                        //available channel modes
    public String bandwidth = "";         //current bandwidth
    public ArrayList<String> bandwidthOptions = new ArrayList<>();       //available bandwidths
    public int freqPoint = 0;             //current frequency point (channel)
    public int freqMin = 0;              //lowest frequency point
    public int freqMax = 0;              //highest frequency point

    /**
     * Leaves every field at its declared default: false, zero, an empty string or an empty list,
     * with null only for deviceName.
     */
    public DJIAirLinkInfo() { }

    /**
     * Builds a new instance field by field. The four option lists are copied into new ArrayLists,
     * so adding to or clearing a copy's list leaves this one intact. Strings are shared, which is
     * harmless because Java strings are immutable. The list fields must be non-null here, since
     * the ArrayList copy constructor rejects null.
     */
    public DJIAirLinkInfo copy() {
        DJIAirLinkInfo airLinkInfo = new DJIAirLinkInfo();

        airLinkInfo.linkConnected = linkConnected;
        airLinkInfo.linkEnabled = linkEnabled;
        airLinkInfo.autoMode = autoMode;
        airLinkInfo.gimbalOnline = gimbalOnline;

        airLinkInfo.connected = connected;
        airLinkInfo.deviceName = deviceName;
        airLinkInfo.signalStrength = signalStrength;
        airLinkInfo.channelId = channelId;
        airLinkInfo.frequencyBand = frequencyBand;
        airLinkInfo.centerFreq = centerFreq;
        airLinkInfo.downlinkRate = downlinkRate;
        airLinkInfo.latency = latency;
        airLinkInfo.freqPointRanges = new ArrayList<>(freqPointRanges);
        airLinkInfo.bandwidthMin = bandwidthMin;
        airLinkInfo.bandwidthMax = bandwidthMax;
        airLinkInfo.freqBand = freqBand;
        airLinkInfo.freqBandOptions = new ArrayList<>(freqBandOptions);
        airLinkInfo.chanMode = chanMode;
        airLinkInfo.chanModeOptions = new ArrayList<>(chanModeOptions);
        airLinkInfo.bandwidth = bandwidth;
        airLinkInfo.bandwidthOptions = new ArrayList<>(bandwidthOptions);
        airLinkInfo.freqPoint = freqPoint;
        airLinkInfo.freqMin = freqMin;
        airLinkInfo.freqMax = freqMax;

        return airLinkInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(linkConnected ? 1 : 0);
        out.writeInt(linkEnabled ? 1 : 0);
        out.writeInt(autoMode ? 1 : 0);
        out.writeInt(gimbalOnline ? 1 : 0);
        out.writeInt(connected ? 1 : 0);
        // writeString accepts null, so the default null deviceName survives the round trip as
        // null.
        out.writeString(deviceName);
        out.writeInt(signalStrength);
        out.writeInt(channelId);
        out.writeInt(frequencyBand);
        out.writeDouble(centerFreq);
        out.writeDouble(downlinkRate);
        out.writeDouble(latency);
        out.writeStringList(freqPointRanges);
        out.writeInt(bandwidthMin);
        out.writeInt(bandwidthMax);
        out.writeString(freqBand);
        out.writeStringList(freqBandOptions);
        out.writeString(chanMode);
        out.writeStringList(chanModeOptions);
        out.writeString(bandwidth);
        out.writeStringList(bandwidthOptions);
        out.writeInt(freqPoint);
        out.writeInt(freqMin);
        out.writeInt(freqMax);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * parcel; newArray only allocates an empty typed array.
     */
    public static final Creator<DJIAirLinkInfo> CREATOR = new Creator<DJIAirLinkInfo>() {
        @Override
        public DJIAirLinkInfo createFromParcel(Parcel in) {
            return new DJIAirLinkInfo(in);
        }

        @Override
        public DJIAirLinkInfo[] newArray(int size) {
            return new DJIAirLinkInfo[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public DJIAirLinkInfo (Parcel in) {
        linkConnected = (in.readInt() == 1);
        linkEnabled = (in.readInt() == 1);
        autoMode = (in.readInt() == 1);
        gimbalOnline = (in.readInt() == 1);

        connected = (in.readInt() == 1);
        deviceName = in.readString();
        signalStrength = in.readInt();
        channelId = in.readInt();
        frequencyBand = in.readInt();
        centerFreq = in.readDouble();
        downlinkRate = in.readDouble();
        latency = in.readDouble();
        // Each list gets a fresh ArrayList that readStringList then fills with the parceled
        // strings.
        freqPointRanges = new ArrayList<>();
        in.readStringList(freqPointRanges);
        bandwidthMin = in.readInt();
        bandwidthMax = in.readInt();
        freqBand = in.readString();
        freqBandOptions = new ArrayList<>();
        in.readStringList(freqBandOptions);
        chanMode = in.readString();
        chanModeOptions = new ArrayList<>();
        in.readStringList(chanModeOptions);
        bandwidth = in.readString();
        bandwidthOptions = new ArrayList<>();
        in.readStringList(bandwidthOptions);
        freqPoint = in.readInt();
        freqMin = in.readInt();
        freqMax = in.readInt();
    }

}
