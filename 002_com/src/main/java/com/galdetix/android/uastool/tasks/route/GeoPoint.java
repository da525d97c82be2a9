/*
 * Holds one position as latitude, longitude and altitude doubles and carries it across an Android
 * Parcel. writeToParcel writes the three values, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Any change to one side must be mirrored on the
 * other.
 */
package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class GeoPoint implements Parcelable {

    public double latitude;
    public double longitude;
    public double altitude;

    public GeoPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    @Override
    public String toString() {
        // Gives the three values comma-separated, so a point at 51.5, -0.1 and 120 prints as
        // "51.5, -0.1, 120.0".
        return latitude + ", " + longitude + ", " + altitude;
    }

    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
    }

    public GeoPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
    }
}
