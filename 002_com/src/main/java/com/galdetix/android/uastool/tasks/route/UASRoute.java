package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UASRoute implements Parcelable {

    public String name;
    public String description;
    public ArrayList<UASPoint> points;

    /**
     * A new list each call, but it holds the points' own GeoPoint objects, so editing an entry
     * changes the route.
     */
    public List<GeoPoint> getPath() {
        ArrayList<GeoPoint> path = new ArrayList<>();
        for (UASPoint point : this.points)
            path.add(point.geoPoint);

        return path;
    }
    public int getPointCount()    { return points.size();                           }
    public UASPoint getPoint(int pointId) { return findPoint(this.points, pointId); }

    public ArrayList<UASPoint> getPoints() {
        return points;
    }

    /**
     * Linear scan that returns the first point with a matching id, or null when none matches.
     */
    public static UASPoint findPoint(ArrayList<UASPoint> points, int id) {
        for(UASPoint point : points)
            if(point.getId() == id)
                return point;

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeTypedList(this.points);
    }

    public static final Creator<UASRoute> CREATOR = new Creator<UASRoute>() {
        @Override
        public UASRoute createFromParcel(Parcel in) {
            return new UASRoute(in);
        }

        @Override
        public UASRoute[] newArray(int size) {
            return new UASRoute[size];
        }
    };

    public UASRoute(Parcel in) {
        this.name         = in.readString();
        this.description  = in.readString();
        // Rebuilt through UASPoint.CREATOR as the counterpart of writeTypedList. Afterwards each
        // point's geoPoint altitude is replaced by the point's own altitude, so the parceled
        // geoPoint altitude is not kept.
        this.points       = in.createTypedArrayList(UASPoint.CREATOR);

        // Copy each point's altitude onto its geo point
        for (UASPoint point : this.points)
            point.geoPoint.altitude = point.altitude;
    }
}
