package com.galdetix.android.uastool.dji.payload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DJIPayloadWidgetSubItem implements Parcelable {
    public String key = null;
    public String itemValue = null;
    public String content = null;

    public DJIPayloadWidgetSubItem() {
    }

    public DJIPayloadWidgetSubItem(Parcel in) {
        // The three strings are read in the same order writeToParcel writes them. A null field
        // round-trips as null because writeString encodes null distinctly.
        this.key = in.readString();
        this.itemValue = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.itemValue);
        dest.writeString(this.content);
    }

    public static final Creator<DJIPayloadWidgetSubItem> CREATOR = new Creator<DJIPayloadWidgetSubItem>() {
        @Override
        public DJIPayloadWidgetSubItem createFromParcel(Parcel in) {
            return new DJIPayloadWidgetSubItem(in);
        }

        @Override
        public DJIPayloadWidgetSubItem[] newArray(int size) {
            return new DJIPayloadWidgetSubItem[size];
        }
    };
}
