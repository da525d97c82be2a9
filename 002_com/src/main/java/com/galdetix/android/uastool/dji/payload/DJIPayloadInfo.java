/*
 * Holds one payload's description and state in public mutable fields, and writes them to an
 * Android Parcel together with two lists of widgets. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order, so a field that is added or moved must change in both. CREATOR
 * only calls that constructor. The index is written by DJIPayloadIndex's own parcel code, and each
 * widget by DJIPayloadWidget's.
 */
package com.galdetix.android.uastool.dji.payload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DJIPayloadInfo implements Parcelable {

    public DJIPayloadIndex index = null;
    public String name = null;
    public boolean visible = false;
    public String description = null;
    public List<DJIPayloadWidget> widgets = null;
    public String iconName = null;

    public boolean enabled = false;
    public List<DJIPayloadWidget> extraWidgets = null;
    public String hint = null;
    public String version = null;
    public boolean writable = false;
    public boolean active = false;
    public boolean required = false;

    /**
     * Joins name and index: name "Speaker" with index PORT_1 gives "Speaker (PORT_1)". A null name
     * or index prints as "null".
     */
    public String getDisplayName() {
        return name + " (" + index + ")";
    }

    public DJIPayloadInfo() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedObject(index, 0);
        dest.writeString(name);
        // Booleans are written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(visible ? 1 : 0);
        dest.writeString(description);
        dest.writeTypedList(widgets);
        dest.writeString(iconName);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeTypedList(extraWidgets);
        dest.writeString(hint);
        dest.writeString(version);
        dest.writeInt(writable ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(required ? 1 : 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later read onto the wrong bytes.
     */
    public DJIPayloadInfo(Parcel in) {
        index = in.readTypedObject(DJIPayloadIndex.CREATOR);
        name = in.readString();
        visible = in.readInt() == 1;
        description = in.readString();
        // readTypedList fills the list it is handed, so widgets and extraWidgets are never null
        // after reading, even if they were null when written.
        widgets = new ArrayList<DJIPayloadWidget>();
        in.readTypedList(widgets, DJIPayloadWidget.CREATOR);
        iconName = in.readString();
        enabled = in.readInt() == 1;
        extraWidgets = new ArrayList<DJIPayloadWidget>();
        in.readTypedList(extraWidgets, DJIPayloadWidget.CREATOR);
        hint = in.readString();
        version = in.readString();
        writable = in.readInt() == 1;
        active = in.readInt() == 1;
        required = in.readInt() == 1;
    }

    public static final Parcelable.Creator<DJIPayloadInfo> CREATOR =
            new Parcelable.Creator<DJIPayloadInfo>() {
                @Override
                public DJIPayloadInfo createFromParcel(Parcel source) {
                    return new DJIPayloadInfo(source);
                }

                @Override
                public DJIPayloadInfo[] newArray(int size) {
                    return new DJIPayloadInfo[size];
                }
            };
}
