/*
 * Holds a snapshot of one gimbal's state (mode lists, firmware string, limits, angles and speeds)
 * as public fields, and moves it between components through a Parcel. The no-argument constructor
 * gives a filled-in default with empty strings, empty lists and zero numbers. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order and with the same types,
 * because a Parcel carries no field names. CREATOR hooks the Parcel constructor into Android's
 * unparcelling.
 */
package com.galdetix.android.uastool.dji.gimbal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DJIGimbalInfo implements Parcelable {
    public boolean enabled;
    public String mode;
    public List<String> supportedModes;
    public String firmwareVersion;
    public List<String> availableModes;
    public int pitchLimit;
    public int rollLimit;
    public int index;
    public boolean calibrated;
    public float pitch;
    public float rollSpeed;
    public float roll;
    public float pitchSpeed;
    public float pitchMax;
    public float yawSpeed;

    public final static String TAG = "DJIGimbalInfo";

    /**
     * Defaults avoid nulls, so a fresh instance can be read or parcelled at once.
     */
    public DJIGimbalInfo() {
        enabled = false;
        mode = "";
        supportedModes = new ArrayList<>();
        firmwareVersion = "";
        availableModes = new ArrayList<>();
        pitchLimit = 0;
        rollLimit = 0;
        index = 0;
        calibrated = false;
        pitch = 0.0f;
        rollSpeed = 0.0f;
        roll = 0.0f;
        pitchSpeed = 0.0f;
        pitchMax = 0.0f;
        yawSpeed = 0.0f;
    }

    /**
     * Reads fields in the order writeToParcel writes them; adding a field means adding it at the
     * same position in both methods.
     */
    public DJIGimbalInfo(Parcel in) {
        // Booleans travel as ints, and only 1 reads back as true.
        this.enabled = in.readInt() == 1;
        this.mode = in.readString();
        // A fresh list is made before readStringList, which fills the list it is given.
        this.supportedModes = new ArrayList<>();
        in.readStringList(this.supportedModes);
        this.firmwareVersion = in.readString();
        this.availableModes = new ArrayList<>();
        in.readStringList(this.availableModes);
        this.pitchLimit = in.readInt();
        this.rollLimit = in.readInt();
        this.index = in.readInt();
        this.calibrated = in.readInt() == 1;
        this.pitch = in.readFloat();
        this.rollSpeed = in.readFloat();
        this.roll = in.readFloat();
        this.pitchSpeed = in.readFloat();
        this.pitchMax = in.readFloat();
        this.yawSpeed = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes true as 1 and false as 0 so the constructor's == 1 check restores it.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeString(this.mode);
        // Both string lists go in between the strings, matching the read order.
        dest.writeStringList(this.supportedModes);
        dest.writeString(this.firmwareVersion);
        dest.writeStringList(this.availableModes);
        dest.writeInt(this.pitchLimit);
        dest.writeInt(this.rollLimit);
        dest.writeInt(this.index);
        dest.writeInt(this.calibrated ? 1 : 0);
        dest.writeFloat(this.pitch);
        dest.writeFloat(this.rollSpeed);
        dest.writeFloat(this.roll);
        dest.writeFloat(this.pitchSpeed);
        dest.writeFloat(this.pitchMax);
        dest.writeFloat(this.yawSpeed);
    }

    public static final Creator<DJIGimbalInfo> CREATOR = new Creator<DJIGimbalInfo>() {
        @Override
        public DJIGimbalInfo createFromParcel(Parcel in) {
            return new DJIGimbalInfo(in);
        }

        @Override
        public DJIGimbalInfo[] newArray(int size) {
            return new DJIGimbalInfo[size];
        }
    };
}
