/*
 * Names the kinds of payload widget and writes each to a Parcel as its ordinal, which CREATOR maps
 * back through values(). Declaration order therefore defines the stored int, with BUTTON as 0 and
 * UNKNOWN as 5. Reordering the constants would change how ints written earlier decode.
 */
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

    /**
     * Returns a new array on each call, with the six constants in declaration order.
     */
    public static DJIPayloadWidgetType[] getAll() {
        return new DJIPayloadWidgetType[]{
                BUTTON,
                SWITCH,
                RANGE,
                LIST,
                INPUT,
                UNKNOWN,
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<DJIPayloadWidgetType> CREATOR =
            new Parcelable.Creator<DJIPayloadWidgetType>() {
                @Override
                public DJIPayloadWidgetType createFromParcel(Parcel source) {
                    int ordinal = source.readInt();
                    // Ints outside 0..5 give null instead of an exception, so a DJIPayloadWidget
                    // read from a Parcel can end up with a null type.
                    if (ordinal < 0 ||
                            ordinal >= DJIPayloadWidgetType.values().length) {
                        return null;
                    }
                    return DJIPayloadWidgetType.values()[ordinal];
                }

                @Override
                public DJIPayloadWidgetType[] newArray(int size) {
                    return new DJIPayloadWidgetType[size];
                }
            };
}
