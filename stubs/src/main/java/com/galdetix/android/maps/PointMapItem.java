/*
 * Stand-in for the host map app's class com.galdetix.android.maps.PointMapItem: a map item at one
 * point, telling its listeners when the point moves.
 */
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PointMapItem extends am {

    /** Told when the item's point changes. */
    public interface OnPointChangedListener {
        void onPointChanged(PointMapItem item);
    }

    private final CopyOnWriteArrayList<OnPointChangedListener> pointListeners = new CopyOnWriteArrayList<>();
    private GeoPointMetaData point;

    protected PointMapItem(GeoPointMetaData point, String uid) {
        super(uid);
        this.point = point == null ? new GeoPointMetaData(GeoPoint.ZERO_POINT) : point;
    }

    public GeoPoint getPoint() {
        return point.get();
    }

    public GeoPointMetaData getGeoPointMetaData() {
        return point;
    }

    public void setPoint(GeoPoint p) {
        setPoint(new GeoPointMetaData(p));
    }

    /** A point equal to the item's own (another object) is no change, and tells no listener. */
    public void setPoint(GeoPointMetaData p) {
        if (p == null || p.get() != point.get() && p.get() != null && p.get().equals(point.get()))
            return;
        point = p;
        onPointChanged();
    }

    /** Tells the listeners the point moved. */
    protected void onPointChanged() {
        for (OnPointChangedListener l : pointListeners)
            l.onPointChanged(this);
    }

    public void addOnPointChangedListener(OnPointChangedListener l) {
        if (l != null)
            pointListeners.addIfAbsent(l);
    }

    public void removeOnPointChangedListener(OnPointChangedListener l) {
        pointListeners.remove(l);
    }
}
