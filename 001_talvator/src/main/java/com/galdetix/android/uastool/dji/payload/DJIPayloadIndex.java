/*
 * Names the payload positions and ports as constants that can travel in a Parcel, each written as
 * its ordinal int and rebuilt from that int.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<DJIPayloadIndex> CREATOR = new Creator<DJIPayloadIndex>() {
        @Override
        public DJIPayloadIndex createFromParcel(Parcel in) {
            final int ordinal = in.readInt();
            // Ordinals outside the constant range, such as -1 or 13, give null instead of
            // throwing. Because the int is the ordinal, reordering the constants changes what an
            // already written parcel decodes to.
            if (ordinal >= 0 && ordinal < values().length)
                return values()[ordinal];
            return null;
        }

        @Override
        public DJIPayloadIndex[] newArray(int size) {
            return new DJIPayloadIndex[size];
        }
    };
}
