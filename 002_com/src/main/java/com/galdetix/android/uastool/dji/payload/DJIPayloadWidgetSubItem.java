/*
 * Holds three strings for one entry in a widget's sub-item list. They are written to a Parcel in
 * the order key, itemValue, content, and the Parcel constructor reads them back in that same
 * order. CREATOR builds each instance through that constructor.
 */
package com.galdetix.android.uastool.dji.payload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DJIPayloadWidgetSubItem implements Parcelable {
    public String key = null;
    public String itemValue = null;
    public String content = null;

    public DJIPayloadWidgetSubItem() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(itemValue);
        dest.writeString(content);
    }

    /**
     * A null string comes back as null, because readString returns null for whatever writeString
     * wrote as null.
     */
    public DJIPayloadWidgetSubItem(Parcel in) {
        key = in.readString();
        itemValue = in.readString();
        content = in.readString();
    }

    public static final Parcelable.Creator<DJIPayloadWidgetSubItem> CREATOR =
            new Parcelable.Creator<DJIPayloadWidgetSubItem>() {
        @Override
        public DJIPayloadWidgetSubItem createFromParcel(Parcel source) {
            return new DJIPayloadWidgetSubItem(source);
        }

        @Override
        public DJIPayloadWidgetSubItem[] newArray(int size) {
            return new DJIPayloadWidgetSubItem[size];
        }
    };
}
