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

    public DJIPayloadInfo() {
    }

    public DJIPayloadInfo(Parcel in) {
        // readTypedObject first reads the presence flag that writeTypedObject wrote, so a null
        // index comes back as null.
        this.index = in.readTypedObject(DJIPayloadIndex.CREATOR);
        this.name = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        this.visible = in.readInt() == 1;
        this.description = in.readString();
        this.widgets = new ArrayList<>();
        // The list is created before reading, so widgets is a non-null list after unparceling even
        // if it was null on the writing side.
        in.readTypedList(this.widgets, DJIPayloadWidget.CREATOR);
        this.iconName = in.readString();
        this.enabled = in.readInt() == 1;
        this.extraWidgets = new ArrayList<>();
        in.readTypedList(this.extraWidgets, DJIPayloadWidget.CREATOR);
        this.hint = in.readString();
        this.version = in.readString();
        this.writable = in.readInt() == 1;
        this.active = in.readInt() == 1;
        this.required = in.readInt() == 1;
    }

    public String getDisplayName() {
        // Null fields print as null; for name Camera and index RIGHT this gives "Camera (RIGHT)".
        return name + " (" + index + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedObject(this.index, 0);
        dest.writeString(this.name);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeString(this.description);
        dest.writeTypedList(this.widgets);
        dest.writeString(this.iconName);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeTypedList(this.extraWidgets);
        dest.writeString(this.hint);
        dest.writeString(this.version);
        dest.writeInt(this.writable ? 1 : 0);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(this.required ? 1 : 0);
    }

    public static final Creator<DJIPayloadInfo> CREATOR = new Creator<DJIPayloadInfo>() {
        @Override
        public DJIPayloadInfo createFromParcel(Parcel in) {
            return new DJIPayloadInfo(in);
        }

        @Override
        public DJIPayloadInfo[] newArray(int size) {
            return new DJIPayloadInfo[size];
        }
    };
}
