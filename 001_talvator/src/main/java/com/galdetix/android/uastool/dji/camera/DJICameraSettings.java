/*
 * Holds a flat set of camera setting values (strings, string lists, int codes and flags) and
 * carries them across Android Parcel boundaries. The no-argument constructor gives every field an
 * empty or sentinel default. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, with booleans sent as int 1 or 0. CREATOR links the Parcel constructor
 * to Android's Parcelable machinery.
 */
package com.galdetix.android.uastool.dji.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class DJICameraSettings implements Parcelable {

    public static final String TAG = "DJICameraSettings";

    public String displayName;
    public String cameraModel;
    public String lensType;
    public String photoFormat;
    public ArrayList<String> exposureModes;
    public String exposureMode;
    public ArrayList<String> exposureCompensations;
    public boolean autoFocus;
    public String focusMode;
    public String videoResolution;
    public ArrayList<String> shutterSpeed;
    public String shutterOptions;
    public ArrayList<String> minIso;
    public String colorMode;
    public ArrayList<String> exposureCompensation;
    public int exposureValue;
    public int formatOptions;
    public int recording;
    public String meteringMode;
    public ArrayList<String> locked;
    public boolean TAG2;
    public String nightSceneMode;
    public boolean lockEnabled;

    public DJICameraSettings() {

        displayName = "";
        cameraModel = "";
        lensType = "";
        photoFormat = "";
        exposureModes = new ArrayList<>();
        exposureMode = "";
        exposureCompensations = new ArrayList<>();
        autoFocus = false;
        focusMode = "";
        videoResolution = "";
        shutterSpeed = new ArrayList<>();
        shutterOptions = "";
        minIso = new ArrayList<>();
        colorMode = "";
        exposureCompensation = new ArrayList<>();
        // Integer.MIN_VALUE marks these three int fields as unset, so they can be told apart from
        // a real 0, and the value survives a parcel round trip unchanged.
        exposureValue = Integer.MIN_VALUE;
        formatOptions = Integer.MIN_VALUE;
        recording = Integer.MIN_VALUE;
        meteringMode = "";
        locked = new ArrayList<>();
        TAG2 = false;
        nightSceneMode = "";
        lockEnabled = false;

    }

    /**
     * Android calls createFromParcel to rebuild an instance from the Parcel constructor; newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Creator<DJICameraSettings> CREATOR = new Creator<DJICameraSettings>() {
        @Override
        public DJICameraSettings createFromParcel(Parcel in) {
            return new DJICameraSettings(in);
        }

        @Override
        public DJICameraSettings[] newArray(int size) {
            return new DJICameraSettings[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash text, not any of the setting values.
        return super.toString();
    }

    /**
     * This write sequence is the wire format: each write must line up with the read at the same
     * position in the Parcel constructor, and adding, dropping or reordering a field on one side
     * only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(displayName);
        dest.writeString(cameraModel);
        dest.writeString(lensType);
        dest.writeString(photoFormat);
        dest.writeStringList(exposureModes);
        dest.writeString(exposureMode);
        dest.writeStringList(exposureCompensations);
        dest.writeInt((autoFocus) ? 1 : 0);
        dest.writeString(focusMode);
        dest.writeString(videoResolution);
        dest.writeStringList(shutterSpeed);
        dest.writeString(shutterOptions);
        dest.writeStringList(minIso);
        dest.writeString(colorMode);
        dest.writeStringList(exposureCompensation);
        dest.writeInt(exposureValue);
        dest.writeInt(formatOptions);
        dest.writeInt(recording);
        dest.writeString(meteringMode);
        dest.writeStringList(locked);
        dest.writeInt(TAG2 ? 1 : 0);
        dest.writeString(nightSceneMode);
        dest.writeInt(lockEnabled ? 1 : 0);

    }

    /**
     * Mirrors writeToParcel step by step; each list is created before its readStringList call
     * because that call fills an existing list rather than returning one.
     */
    public DJICameraSettings(Parcel in) {
        // A null written by writeString reads back as null, so unlike the no-argument constructor
        // this one can leave string fields null.
        displayName = in.readString();
        cameraModel = in.readString();
        lensType = in.readString();
        photoFormat = in.readString();
        exposureModes = new ArrayList<>();
        in.readStringList(exposureModes);
        exposureMode = in.readString();
        exposureCompensations = new ArrayList<>();
        in.readStringList(exposureCompensations);
        // Only 1 reads back as true; writeToParcel writes just 1 or 0, so any other int would be
        // read as false.
        autoFocus = in.readInt() == 1;
        focusMode = in.readString();
        videoResolution = in.readString();
        shutterSpeed = new ArrayList<>();
        in.readStringList(shutterSpeed);
        shutterOptions = in.readString();
        minIso = new ArrayList<>();
        in.readStringList(minIso);
        colorMode = in.readString();
        exposureCompensation = new ArrayList<>();
        in.readStringList(exposureCompensation);
        exposureValue = in.readInt();
        formatOptions = in.readInt();
        recording = in.readInt();
        meteringMode = in.readString();
        locked = new ArrayList<>();
        in.readStringList(locked);
        TAG2 = in.readInt() == 1;
        nightSceneMode = in.readString();
        lockEnabled = in.readInt() == 1;

    }
}
