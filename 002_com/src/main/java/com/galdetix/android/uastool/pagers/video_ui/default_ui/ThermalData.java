package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Temperatures of a thermal camera's measured region, passed from the companion app to the
 * plug-in: a average, b minimum, c maximum, d the unit text, and the places of the hottest
 * (e, f) and coldest (g, h) spots as fractions of the frame width and height.
 *
 * The plug-in reads the same values by name (hotTemp = c, coldTemp = b, tempUnit = d, hotX = e,
 * hotY = f, coldX = g, coldY = h); names() copies the letters into the names and is run on every
 * copy that comes out of a Parcel.
 */
public class ThermalData implements Parcelable {

    public float a;
    public float b;
    public float c;
    public String d = "";
    public float e;
    public float f;
    public float g;
    public float h;

    public float hotTemp;
    public float coldTemp;
    public String tempUnit = "";
    public float hotX;
    public float hotY;
    public float coldX;
    public float coldY;

    public ThermalData() {
    }

    protected ThermalData(Parcel in) {
        a = in.readFloat();
        b = in.readFloat();
        c = in.readFloat();
        d = in.readString();
        e = in.readFloat();
        f = in.readFloat();
        g = in.readFloat();
        h = in.readFloat();
        names();
    }

    /** Copies the letter fields into the named ones; returns this. */
    public ThermalData names() {
        hotTemp = c;
        coldTemp = b;
        tempUnit = d;
        hotX = e;
        hotY = f;
        coldX = g;
        coldY = h;
        return this;
    }

    public float getAverage() {
        return a;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(a);
        out.writeFloat(b);
        out.writeFloat(c);
        out.writeString(d);
        out.writeFloat(e);
        out.writeFloat(f);
        out.writeFloat(g);
        out.writeFloat(h);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThermalData> CREATOR = new Creator<ThermalData>() {
        @Override
        public ThermalData createFromParcel(Parcel in) {
            return new ThermalData(in);
        }

        @Override
        public ThermalData[] newArray(int size) {
            return new ThermalData[size];
        }
    };
}
