/*
 * Holds one LRF result, made of target latitude, longitude, altitude and distance, a point given
 * by x and y, and an error string, and parcels it. Every number starts as NaN and error as
 * "UNKNOWN" until assigned. copy() gives a separate instance, and toString() prints all seven
 * values on one line.
 */
package com.galdetix.android.uastool.dji.lrf;

import android.os.Parcel;
import android.os.Parcelable;

public class LRFData implements Parcelable {

    /**
     * The values are boxed Double, and writeToParcel unboxes each one, so none may be null when
     * parceled.
     */
    public Double targetLat = Double.NaN;
    public Double targetLon = Double.NaN;
    public Double targetAlt = Double.NaN;
    public Double targetDist = Double.NaN;
    public Double pointX = Double.NaN;
    public Double pointY = Double.NaN;
    public String error = "UNKNOWN";

    public LRFData() { }

    /**
     * Copying references is enough here because Double and String are immutable.
     */
    public LRFData copy() {
        LRFData lrfData = new LRFData();
        lrfData.targetLat = this.targetLat;
        lrfData.targetLon = this.targetLon;
        lrfData.targetAlt = this.targetAlt;
        lrfData.targetDist = this.targetDist;
        lrfData.pointX = this.pointX;
        lrfData.pointY = this.pointY;
        lrfData.error = this.error;
        return lrfData;
    }

    @Override
    public String toString() {
        // An unset value prints as NaN, as in "targetLat: NaN".
        return "targetLat: " + targetLat + " targetLon: " + targetLon + " targetAlt: " + targetAlt +
                " targetDist: " + targetDist + " pointX: " + pointX + " pointY: " + pointY + " error: " + error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(targetLat);
        out.writeDouble(targetLon);
        out.writeDouble(targetAlt);
        out.writeDouble(targetDist);
        out.writeDouble(pointX);
        out.writeDouble(pointY);
        out.writeString(error);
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

    public LRFData (Parcel in) {
        // this() runs the no-arg constructor first, and all seven fields are then overwritten in
        // the write order.
        this();
        targetLat = in.readDouble();
        targetLon = in.readDouble();
        targetAlt = in.readDouble();
        targetDist = in.readDouble();
        pointX = in.readDouble();
        pointY = in.readDouble();
        error = in.readString();
    }

}
