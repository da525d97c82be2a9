package com.galdetix.android.uastool.dji.payload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public enum DJIPayloadWidgetType implements Parcelable {
    BUTTON,
    SWITCH,
    RANGE,
    LIST,
    INPUT,
    UNKNOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<DJIPayloadWidgetType> CREATOR = new Creator<DJIPayloadWidgetType>() {
        @Override
        public DJIPayloadWidgetType createFromParcel(Parcel in) {
            // Only 0 to 5 map to a constant. Any other int yields null rather than an exception,
            // so code that reads a type must allow for null.
            final int ordinal = in.readInt();
            if (ordinal >= 0 && ordinal < values().length)
                return values()[ordinal];
            return null;
        }

        @Override
        public DJIPayloadWidgetType[] newArray(int size) {
            return new DJIPayloadWidgetType[size];
        }
    };
}
