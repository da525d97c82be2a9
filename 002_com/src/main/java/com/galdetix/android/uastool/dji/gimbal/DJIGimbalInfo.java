/*
 * Holds one gimbal's state, including its mode with the supported and available mode lists,
 * limits, calibration flag and float angles and speeds, and parcels it for passing between Android
 * components. writeToParcel and the Parcel constructor, reached through CREATOR, must list the
 * fields in the same order and with the same types, since the parcel stores only raw values.
 */
package com.galdetix.android.uastool.dji.gimbal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DJIGimbalInfo implements Parcelable {
    public static final String TAG = "GOv5/DJIGimbalInfo";

    public boolean enabled;
    public String mode; // gimbal mode
    public List<String> supportedModes;
    public String firmwareVersion;
    public List<String> availableModes;
    public int pitchLimit;
    public int rollLimit;
    public int index;
    public boolean calibrated;
    public float pitch;
    public float rollAngle;
    public float yawAngle;
    public float pitchSpeed;
    public float rollSpeed;
    public float roll;

    /**
     * Sets every field explicitly so that no string or list is null after construction: strings
     * are empty, lists are empty ArrayLists, numbers are 0 and flags are false.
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
        pitch = 0;
        rollAngle = 0;
        yawAngle = 0;
        pitchSpeed = 0;
        rollSpeed = 0;
        roll = 0;
    }

    // Implement Parcelable interface
    public static final Parcelable.Creator<DJIGimbalInfo> CREATOR = new Parcelable.Creator<DJIGimbalInfo>() {
        @Override
        public DJIGimbalInfo createFromParcel(Parcel source) {
            return new DJIGimbalInfo(source);
        }

        @Override
        public DJIGimbalInfo[] newArray(int size) {
            return new DJIGimbalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(enabled ? 1 : 0);
        out.writeString(mode);
        out.writeStringList(supportedModes);
        out.writeString(firmwareVersion);
        out.writeStringList(availableModes);
        out.writeInt(pitchLimit);
        out.writeInt(rollLimit);
        out.writeInt(index);
        out.writeInt(calibrated ? 1 : 0);
        out.writeFloat(pitch);
        out.writeFloat(rollAngle);
        out.writeFloat(yawAngle);
        out.writeFloat(pitchSpeed);
        out.writeFloat(rollSpeed);
        out.writeFloat(roll);
    }

    public DJIGimbalInfo(Parcel in) {
        enabled = in.readInt() == 1;
        mode = in.readString();
        // The lists are rebuilt as new ArrayLists filled by readStringList, so after a round trip
        // they are ArrayLists whatever List type the sender used.
        supportedModes = new ArrayList<>();
        in.readStringList(supportedModes);
        firmwareVersion = in.readString();
        availableModes = new ArrayList<>();
        in.readStringList(availableModes);
        pitchLimit = in.readInt();
        rollLimit = in.readInt();
        index = in.readInt();
        calibrated = in.readInt() == 1;
        pitch = in.readFloat();
        rollAngle = in.readFloat();
        yawAngle = in.readFloat();
        pitchSpeed = in.readFloat();
        rollSpeed = in.readFloat();
        roll = in.readFloat();
    }
}
