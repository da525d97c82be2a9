package com.galdetix.android.uastool.dji.payload;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DJIPayloadWidget implements Parcelable {
    public DJIPayloadWidgetType type = null;
    /**
     * Integer.MIN_VALUE marks index and value as not yet set, since both are plain ints that
     * cannot hold null.
     */
    public int index = Integer.MIN_VALUE;
    public String label = null;
    public int value = Integer.MIN_VALUE;
    public String hint = null;
    public String maxValue = null;
    public String defaultValue = null;
    public Bitmap icon = null;
    public Bitmap iconOff = null;
    public List<DJIPayloadWidgetSubItem> subItems = null;

    public DJIPayloadWidget() {
    }

    public DJIPayloadWidget(Parcel in) {
        this.type = in.readTypedObject(DJIPayloadWidgetType.CREATOR);
        this.index = in.readInt();
        this.label = in.readString();
        this.value = in.readInt();
        this.hint = in.readString();
        this.maxValue = in.readString();
        this.defaultValue = in.readString();
        // Both bitmaps are written whole into the Parcel, and either may be null because of the
        // typed-object presence flag.
        this.icon = in.readTypedObject(Bitmap.CREATOR);
        this.iconOff = in.readTypedObject(Bitmap.CREATOR);
        this.subItems = new ArrayList<>();
        // subItems is a fresh list before reading, so it is non-null after unparceling.
        in.readTypedList(this.subItems, DJIPayloadWidgetSubItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Formats with the default locale. Index 2, label Zoom, type RANGE and value 5 give "[2]
        // Zoom (RANGE): 5", while unset ints show -2147483648.
        return String.format(Locale.getDefault(), "[%d] %s (%s): %d", this.index, this.label, this.type, this.value);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedObject(this.type, 0);
        dest.writeInt(this.index);
        dest.writeString(this.label);
        dest.writeInt(this.value);
        dest.writeString(this.hint);
        dest.writeString(this.maxValue);
        dest.writeString(this.defaultValue);
        dest.writeTypedObject(this.icon, 0);
        dest.writeTypedObject(this.iconOff, 0);
        dest.writeTypedList(this.subItems);
    }

    public static final Creator<DJIPayloadWidget> CREATOR = new Creator<DJIPayloadWidget>() {
        @Override
        public DJIPayloadWidget createFromParcel(Parcel in) {
            return new DJIPayloadWidget(in);
        }

        @Override
        public DJIPayloadWidget[] newArray(int size) {
            return new DJIPayloadWidget[size];
        }
    };
}
