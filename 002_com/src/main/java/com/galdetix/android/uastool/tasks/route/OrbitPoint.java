/*
 * Adds orbit settings (radius, altitude, turns, direction, name and finish action) to a route
 * point and parcels them after the shared point data. writeToParcel and the Parcel constructor
 * must keep the same order: radius, altitude, turns, direction byte, name, finish action.
 */
package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;

public class OrbitPoint extends UASPoint {

    public float radius;
    public float altitude;
    public int turns;
    public boolean clockwise;
    public String name;

    /**
     * Final, so the call from the Parcel constructor cannot reach a subclass override before that
     * subclass is built.
     */
    public final void initialize(float radius, float altitude, int turns, boolean clockwise, String name, FinishAction finishAction) {
        this.radius = radius;
        this.altitude = altitude;
        this.turns = turns;
        this.clockwise = clockwise;
        this.name = name;
        this.finishAction = finishAction;
    }

    public String getName() { return name; }

    public boolean isClockwise() {
        return clockwise;
    }

    public int getTurns() {
        return turns;
    }

    public float getRadius() {
        return radius;
    }

    public float getAltitude() { return altitude; }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Shared point data, tagged with this point type's name
        super.writeBaseToParcel(OrbitPoint.class.getSimpleName(), dest, flags);

        dest.writeFloat(radius);
        dest.writeFloat(altitude);
        dest.writeInt(turns);
        // Booleans are stored as 1 (true) or 2 (false)
        dest.writeByte((byte) (clockwise ? 1 : 2));
        dest.writeString(name);
        // The finish action travels as its CoT value string and is rebuilt through
        // FinishAction.fromCotValue.
        dest.writeString(getFinishAction().getCotValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OrbitPoint(Parcel in) {
        super(in);
        // Java evaluates arguments left to right, so these reads follow the write order; any byte
        // other than 1 reads as false.
        initialize(in.readFloat(), in.readFloat(), in.readInt(), (in.readByte() == 1), in.readString(), FinishAction.fromCotValue(in.readString()));
    }
}
