/*
 * Stand-in for the host map app's class com.galdetix.android.maps.Polyline: a shape through a list of
 * points, open or closed, filled or not.
 */
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends be {

    private final List<GeoPointMetaData> points = new ArrayList<>();

    public Polyline(String uid) {
        super(uid);
    }

    @Override
    public synchronized GeoPoint[] getPoints() {
        GeoPoint[] out = new GeoPoint[points.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = points.get(i).get();
        return out;
    }

    public synchronized GeoPointMetaData[] getMetaDataPoints() {
        return points.toArray(new GeoPointMetaData[0]);
    }

    public synchronized int getNumPoints() {
        return points.size();
    }

    public synchronized GeoPoint getPoint(int index) {
        return points.get(index).get();
    }

    public void setPoints(GeoPoint[] pts) {
        synchronized (this) {
            points.clear();
            for (GeoPoint p : pts)
                points.add(new GeoPointMetaData(p));
        }
        onPointsChanged();
    }

    public void setPoints(GeoPointMetaData[] pts) {
        synchronized (this) {
            points.clear();
            for (GeoPointMetaData p : pts)
                points.add(p);
        }
        onPointsChanged();
    }

    public void addPoint(GeoPointMetaData p) {
        synchronized (this) {
            points.add(p);
        }
        onPointsChanged();
    }

    public void addPoint(int index, GeoPointMetaData p) {
        synchronized (this) {
            points.add(Math.min(index, points.size()), p);
        }
        onPointsChanged();
    }

    public void setPoint(int index, GeoPointMetaData p) {
        synchronized (this) {
            while (points.size() <= index)
                points.add(p);
            points.set(index, p);
        }
        onPointsChanged();
    }

    public void removePoint(int index) {
        synchronized (this) {
            if (index < 0 || index >= points.size())
                return;
            points.remove(index);
        }
        onPointsChanged();
    }

    public boolean isClosed() {
        return (getStyle() & STYLE_CLOSED_MASK) != 0;
    }

    public void setClosed(boolean closed) {
        setStyle(closed ? getStyle() | STYLE_CLOSED_MASK : getStyle() & ~STYLE_CLOSED_MASK);
    }

    public boolean isFilled() {
        return (getStyle() & STYLE_FILLED_MASK) != 0;
    }

    public void setFilled(boolean filled) {
        setStyle(filled ? getStyle() | STYLE_FILLED_MASK : getStyle() & ~STYLE_FILLED_MASK);
    }

    /** Length along the points in meters (closing leg included when closed). */
    public double getTotalDistance() {
        GeoPoint[] p = getPoints();
        double d = 0;
        for (int i = 1; i < p.length; i++)
            d += p[i - 1].distanceTo(p[i]);
        if (isClosed() && p.length > 2)
            d += p[p.length - 1].distanceTo(p[0]);
        return d;
    }
}
