/*
 * Stores one laser range finder result: the target's latitude, longitude, altitude and distance, a
 * point X/Y pair, and an error string. A new instance starts with NaN numbers and error "UNKNOWN",
 * so callers can tell unset values from real ones. It can be copied, printed for logs, and sent
 * through a Parcel in a fixed field order.
 */
package com.galdetix.android.uastool.dji.lrf;

import android.os.Parcel;
import android.os.Parcelable;

public class LRFData implements Parcelable {
    /**
     * Boxed Doubles are unboxed by writeDouble, so each numeric field must be non-null when the
     * object is parcelled.
     */
    public Double targetLat;
    public Double targetLon;
    public Double targetAlt;
    public Double targetDist;
    public Double pointX;
    public Double pointY;
    public String error;

    private static final String TAG = "LRFData";

    public LRFData() {
        targetLat = Double.NaN;
        targetLon = Double.NaN;
        targetAlt = Double.NaN;
        targetDist = Double.NaN;
        pointX = Double.NaN;
        pointY = Double.NaN;
        error = "UNKNOWN";
    }

    // Shallow copy of all fields
    public LRFData copy() {
        // Double and String are immutable, so sharing their references leaves the copy independent
        // of later reassignments on the source.
        LRFData destCD = new LRFData();
        destCD.targetLat = targetLat;
        destCD.targetLon = targetLon;
        destCD.targetAlt = targetAlt;
        destCD.targetDist = targetDist;
        destCD.pointX = pointX;
        destCD.pointY = pointY;
        destCD.error = error;
        return destCD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "targetLat: " + targetLat +
                " targetLon: " + targetLon +
                " targetAlt: " + targetAlt +
                " targetDist: " + targetDist +
                " pointX: " + pointX +
                " pointY: " + pointY +
                " error: " + error;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeDouble(targetLat);
        dest.writeDouble(targetLon);
        dest.writeDouble(targetAlt);
        dest.writeDouble(targetDist);
        dest.writeDouble(pointX);
        dest.writeDouble(pointY);
        dest.writeString(error);
    }

    public LRFData(Parcel in) {
        // The defaults from this() are all overwritten below; only the read order matters.
        this();
        targetLat = in.readDouble();
        targetLon = in.readDouble();
        targetAlt = in.readDouble();
        targetDist = in.readDouble();
        pointX = in.readDouble();
        pointY = in.readDouble();
        error = in.readString();
    }

    public static final Creator<LRFData> CREATOR = new Creator<LRFData>() {
        @Override
        public LRFData createFromParcel(Parcel in) {
            return new LRFData(in);
        }

        @Override
        public LRFData[] newArray(int size) {
            return new LRFData[size];
        }
    };
}
