/*
 * Carries a snapshot of one camera's settings, mostly current values held as strings alongside
 * lists of the values the camera offers, and moves it between components as an Android Parcelable.
 * writeToParcel writes each of the 29 fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. A new field therefore has to be added at
 * the same position in both.
 */
package com.galdetix.android.uastool.dji.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class DJICameraSettings implements Parcelable {

    public static final String TAG = "GOv5/DJICameraSettings";

    public String  displayName = "";
    public String cameraModel = "";
    public String lensType = "";
    public String photoFormat = "";
    public ArrayList<String> exposureModes = new ArrayList<>();  //list of available exposure modes

    public String exposureMode = "";                   //camera exposure mode
    public ArrayList<String> exposureCompensations = new ArrayList<>(); //Available exposure compensations
    public boolean  autoFocus = false;
    public String focusMode = "";                         //focus mode
    public String videoResolution = "";                 //video resolution
    public ArrayList<String> whiteBalanceOptions = new ArrayList<>(); //list of available white balance options
    public String isoMode = "";
    public ArrayList<String> isoOptions = new ArrayList<>(); //list of available ISO options
    public String shutterSpeed = "";                    //camera shutter speed
    public ArrayList<String> shutterOptions = new ArrayList<>();    //list of available shutter speed options
    /**
     * minIso, colorMode and exposureCompensation start at Integer.MIN_VALUE rather than 0, and the
     * parcel round trip preserves that value as it is.
     */
    public int  minIso = Integer.MIN_VALUE;             //minimum ISO

    public int  colorMode = Integer.MIN_VALUE;          //camera live color mode
    public int  exposureCompensation = Integer.MIN_VALUE; //exposure compensation
    public String exposureValue = "";                     //exposure value ("EV")
    public ArrayList<String> formatOptions = new ArrayList<>();    //format options
    public boolean  recording = false;                 //recording status
    public String meteringMode = "";                    //Camera metering mode
    public boolean  locked = false;
    public String nightSceneMode = null;               //night scene mode, null when the camera has none
    public String exposureCompensationValue = "";        //current exposure compensation (name)
    public boolean aeLocked = false;                    //auto exposure locked
    public int focusRingMin = 0;                        //focus ring range; min == max when the camera
    public int focusRingMax = 0;                        //offers no focus ring
    public int focusRingValue = 0;                      //focus ring position

    /**
     * Leaves strings empty, lists empty and booleans false, with the three int settings at
     * Integer.MIN_VALUE and the focus ring at 0; nightSceneMode alone starts null.
     */
    public DJICameraSettings() { }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(cameraModel);
        out.writeString(lensType);
        out.writeString(photoFormat);
        out.writeStringList(exposureModes);
        out.writeString(exposureMode);
        out.writeStringList(exposureCompensations);
        out.writeInt(autoFocus ? 1 : 0);
        out.writeString(focusMode);
        out.writeString(videoResolution);
        out.writeStringList(whiteBalanceOptions);
        out.writeString(isoMode);
        out.writeStringList(isoOptions);
        out.writeString(shutterSpeed);
        out.writeStringList(shutterOptions);
        out.writeInt(minIso);

        out.writeInt(colorMode);
        out.writeInt(exposureCompensation);
        out.writeString(exposureValue);
        out.writeStringList(formatOptions);
        out.writeInt(recording ? 1 : 0);
        out.writeString(meteringMode);
        out.writeInt(locked ? 1 : 0);
        // nightSceneMode may be null; writeString encodes null and readString returns it as null
        // again.
        out.writeString(nightSceneMode);
        out.writeString(exposureCompensationValue);
        out.writeInt(aeLocked ? 1 : 0);
        out.writeInt(focusRingMin);
        out.writeInt(focusRingMax);
        out.writeInt(focusRingValue);
    }

    /**
     * CREATOR is the public static field Android looks up to recreate instances; newArray only
     * allocates an empty array of the given size.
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

    /**
     * Mirrors writeToParcel read for read, and each list field is replaced by a new ArrayList that
     * readStringList fills.
     */
    public DJICameraSettings (Parcel in) {
        displayName = in.readString();
        cameraModel = in.readString();
        lensType = in.readString();
        photoFormat = in.readString();
        exposureModes = new ArrayList<>();
        in.readStringList(exposureModes);
        exposureMode = in.readString();
        exposureCompensations = new ArrayList<>();
        in.readStringList(exposureCompensations);
        autoFocus = (in.readInt() == 1);
        focusMode = in.readString();
        videoResolution = in.readString();
        whiteBalanceOptions = new ArrayList<>();
        in.readStringList(whiteBalanceOptions);
        isoMode = in.readString();
        isoOptions = new ArrayList<>();
        in.readStringList(isoOptions);
        shutterSpeed = in.readString();
        shutterOptions = new ArrayList<>();
        in.readStringList(shutterOptions);
        minIso = in.readInt();

        colorMode = in.readInt();
        exposureCompensation = in.readInt();
        exposureValue = in.readString();
        formatOptions = new ArrayList<>();
        in.readStringList(formatOptions);
        recording = in.readInt() == 1;
        meteringMode = in.readString();
        locked = in.readInt() == 1;
        nightSceneMode = in.readString();
        exposureCompensationValue = in.readString();
        aeLocked = in.readInt() == 1;
        focusRingMin = in.readInt();
        focusRingMax = in.readInt();
        focusRingValue = in.readInt();
    }

}
