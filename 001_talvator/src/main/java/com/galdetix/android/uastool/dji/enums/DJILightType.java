/*
 * Lists the light types the widgets can query and switch, and passes each one through a Parcel as
 * its ordinal int; reordering or inserting constants changes what already-parcelled values decode
 * to.
 */
package com.galdetix.android.uastool.dji.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Available light types
 */
public enum DJILightType implements Parcelable {
    LEDS,
    BEACON,
    SPOTLIGHT,
    AUX_TOP,
    AUX_BOTTOM;

    public static final Creator<DJILightType> CREATOR = new Creator<DJILightType>() {
        @Override
        public DJILightType createFromParcel(Parcel in) {
            // Any ordinal outside the constant range, such as a negative value or 5 with five
            // constants, decodes to null instead of throwing.
            int ptr = in.readInt();
            DJILightType result;
            if (ptr >= 0 && ptr < DJILightType.values().length) {
                result = DJILightType.values()[ptr];
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public DJILightType[] newArray(int size) {
            return new DJILightType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the ordinal, the one int that createFromParcel reads back.
        parcel.writeInt(ordinal());
    }
}
