/*
 * Describes one control on a payload, with its type, position, label, current value, optional
 * icons and sub-items, and writes it to a Parcel field by field. writeToParcel and the Parcel
 * constructor must keep the same order, which includes two Bitmaps written as typed objects and a
 * list of DJIPayloadWidgetSubItem. Instances sit in DJIPayloadInfo's widget lists and travel
 * inside its parcel.
 */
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
     * index and value start at Integer.MIN_VALUE until they are assigned, and toString prints that
     * number for them until then.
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

    public DJIPayloadWidget() { }

    @NonNull
    @Override
    public String toString() {
        // With index 2, label "Zoom", type RANGE and value 5, this gives "[2] Zoom (RANGE): 5".
        // The default locale governs how the %d fields are formatted.
        return String.format(
                Locale.getDefault(),
                "[%d] %s (%s): %d",
                this.index,
                this.label,
                this.type,
                this.value
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedObject(type, 0);
        dest.writeInt(index);
        dest.writeString(label);
        dest.writeInt(value);
        dest.writeString(hint);
        dest.writeString(maxValue);
        dest.writeString(defaultValue);
        // Null icons are allowed here, because writeTypedObject marks a null and readTypedObject
        // returns null for it.
        dest.writeTypedObject(icon, 0);
        dest.writeTypedObject(iconOff, 0);
        dest.writeTypedList(subItems);
    }

    public DJIPayloadWidget(Parcel in) {
        type = in.readTypedObject(DJIPayloadWidgetType.CREATOR);
        index = in.readInt();
        label = in.readString();
        value = in.readInt();
        hint = in.readString();
        maxValue = in.readString();
        defaultValue = in.readString();
        icon = in.readTypedObject(Bitmap.CREATOR);
        iconOff = in.readTypedObject(Bitmap.CREATOR);
        // subItems is never null after reading, even if it was null when written, because the list
        // is created here and then filled.
        subItems = new ArrayList<DJIPayloadWidgetSubItem>();
        in.readTypedList(subItems, DJIPayloadWidgetSubItem.CREATOR);
    }

    public static final Parcelable.Creator<DJIPayloadWidget> CREATOR =
            new Parcelable.Creator<DJIPayloadWidget>() {
        @Override
        public DJIPayloadWidget createFromParcel(Parcel source) {
            return new DJIPayloadWidget(source);
        }

        @Override
        public DJIPayloadWidget[] newArray(int size) {
            return new DJIPayloadWidget[size];
        }
    };
}
