/*
 * Names five aircraft light types and parcels each one as its ordinal. The declaration order is
 * therefore part of the parcel format: inserting or reordering constants changes what an already
 * written value decodes to.
 */
package com.galdetix.android.uastool.dji.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum DJILightType implements Parcelable {

    LEDS,
    BEACON,
    SPOTLIGHT,
    AUX_TOP,
    AUX_BOTTOM;

    /**
     * Returns a new array in declaration order on each call, matching values(), so a caller may
     * modify it freely.
     */
    public static DJILightType[] getAll() {
        return new DJILightType[] {
                LEDS,
                BEACON,
                SPOTLIGHT,
                AUX_TOP,
                AUX_BOTTOM
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Creator<DJILightType> CREATOR = new Creator<DJILightType>() {
        @Override
        public DJILightType createFromParcel(Parcel in) {
            // For example, AUX_TOP is written as 3 and read back as values()[3].
            int index = in.readInt();
            if (index >= 0 && index < values().length) {
                return values()[index];
            }
            // An out-of-range index yields null
            return null;
        }
        public DJILightType[] newArray(int size) {
            return new DJILightType[size];
        }
    };

}
