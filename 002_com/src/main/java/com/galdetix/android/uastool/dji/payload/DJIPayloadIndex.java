/*
 * Names the payload mount positions and ports, and passes each one through an Android Parcel as
 * one int, its ordinal. writeToParcel stores ordinal() and CREATOR reads it back as an index into
 * values(). The order of the constants therefore sets the stored int, so reordering or inserting
 * constants changes what an int written earlier decodes to.
 */
package com.galdetix.android.uastool.dji.payload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public enum DJIPayloadIndex implements Parcelable {
    LEFT_OR_MAIN,
    RIGHT,
    UP,
    EXTERNAL,
    EXTERNAL_PORT,
    PORT_1,
    PORT_2,
    PORT_3,
    PORT_4,
    PORT_5,
    PORT_6,
    PORT_7,
    UNKNOWN;

    /**
     * Builds a new array on each call, with the constants in declaration order.
     */
    public static DJIPayloadIndex[] getAll() {
        return new DJIPayloadIndex[]{
            LEFT_OR_MAIN,
            RIGHT,
            UP,
            EXTERNAL,
            EXTERNAL_PORT,
            PORT_1,
            PORT_2,
            PORT_3,
            PORT_4,
            PORT_5,
            PORT_6,
            PORT_7,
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

    public static final Parcelable.Creator<DJIPayloadIndex> CREATOR =
            new Parcelable.Creator<DJIPayloadIndex>() {
                @Override
                public DJIPayloadIndex createFromParcel(Parcel source) {
                    int ordinal = source.readInt();
                    // With 13 constants, only 0..12 map to a constant. Any other int, such as -1
                    // or 13, yields null instead of throwing.
                    if(ordinal < 0 || ordinal >= DJIPayloadIndex.values().length)
                        return null;
                    return DJIPayloadIndex.values()[ordinal];
                }

                @Override
                public DJIPayloadIndex[] newArray(int size) {
                    return new DJIPayloadIndex[size];
                }
            };
}
