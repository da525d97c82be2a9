package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdetix.android.maps.ar;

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

    public List<UASPoint> getPointList() {
        return points;
    }

    public String getName() {
        return name;
    }

    /** Route types: a plain route, and a quick orbit (a start point, then the orbit point). */
    public static final int TYPE_ROUTE = 0, TYPE_ORBIT = 1;

    public int getRouteType() {
        return points != null && points.size() > 1 && points.get(1) instanceof OrbitPoint
                ? TYPE_ORBIT : TYPE_ROUTE;
    }

    /** The route's item (point) numbered number (route points count from 1), or null. */
    public ar getRouteItem(int number) {
        return points != null ? getPoint(number) : null;
    }

    /** True when every altitude is measured from the launch point (HAL). */
    public boolean isHalAltitude() {
        for (UASPoint point : points)
            if (point.getAltitudeReference() != UASPoint.AltitudeReference.HAL)
                return false;
        return true;
    }

    /** Height (m) of the ground the AGL altitudes stand on, relative to launch; null if unknown. */
    private Double baseHeight;

    public Double getBaseHeight() {
        return baseHeight;
    }

    /**
     * Sets the ground height relative to launch and expresses the AGL altitudes from it as HAL
     * (AGL 30 over a base of 12 becomes HAL 42).
     */
    public void setBaseHeight(float base) {
        baseHeight = (double) base;
        for (UASPoint point : points) {
            if (point.getAltitudeReference() == UASPoint.AltitudeReference.AGL) {
                point.setHeight(point.getAltitude() + base);
                point.setAltitudeReference(UASPoint.AltitudeReference.HAL);
            }
        }
    }

    /** A copy (through a parcel) under a new name; safe makes every point climb before moving. */
    public UASRoute copy(String newName, boolean safe) {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            UASRoute copy = CREATOR.createFromParcel(p);
            copy.name = newName;
            copy.baseHeight = baseHeight;
            if (safe)
                for (UASPoint point : copy.points)
                    point.setSafetyMode(UASPoint.SafetyMode.SAFELY);
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** Length (m) of the leg flown to each point, in point order; 0 for the first. */
    public double[] getDistances() {
        double[] lengths = new double[points.size()];
        for (int i = 1; i < lengths.length; i++)
            lengths[i] = points.get(i - 1).distanceTo(points.get(i));
        return lengths;
    }

    /** The reference the route's altitudes are measured from: its first point's, HAL without points. */
    public UASPoint.AltitudeReference getAltitudeReference() {
        if (points == null || points.isEmpty() || points.get(0).getAltitudeReference() == null)
            return UASPoint.AltitudeReference.HAL;
        return points.get(0).getAltitudeReference();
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
