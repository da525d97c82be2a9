/*
 * Stand-in for the host map app's class com.galdetix.android.drawing.mapItems.DrawingCircle: a circle
 * (center and radius in meters), telling its listeners (DrawingCircle.a) when the radius changes.
 */
package com.galdetix.android.drawing.mapItems;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.concurrent.CopyOnWriteArrayList;

public class DrawingCircle extends be {

    /** Told when a circle's radius changes. */
    public interface a {
        void a(DrawingCircle circle, double newRadius);
    }

    private static final int OUTLINE_POINTS = 36;

    private final MapView mapView;
    private final CopyOnWriteArrayList<a> radiusListeners = new CopyOnWriteArrayList<>();
    private GeoPointMetaData center = new GeoPointMetaData(GeoPoint.ZERO_POINT);
    private double radius;

    public DrawingCircle(MapView mapView, String uid) {
        super(uid);
        this.mapView = mapView;
        setType("u-d-c-c");
    }

    public DrawingCircle(MapView mapView) {
        this(mapView, java.util.UUID.randomUUID().toString());
    }

    public MapView getMapView() {
        return mapView;
    }

    public GeoPoint getCenterPoint() {
        return center.get();
    }

    @Override
    public GeoPointMetaData getCenter() {
        return center;
    }

    public void setCenterPoint(GeoPointMetaData c) {
        if (c == null)
            return;
        center = c;
        onPointsChanged();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        if (radius == this.radius)
            return;
        this.radius = radius;
        for (a l : radiusListeners)
            l.a(this, radius);
        onPointsChanged();
    }

    public void addOnRadiusChangedListener(a l) {
        if (l != null)
            radiusListeners.addIfAbsent(l);
    }

    public void removeOnRadiusChangedListener(a l) {
        radiusListeners.remove(l);
    }

    /** Points on the circle's outline, every 10 degrees from north. */
    @Override
    public GeoPoint[] getPoints() {
        GeoPoint[] out = new GeoPoint[OUTLINE_POINTS];
        for (int i = 0; i < OUTLINE_POINTS; i++)
            out[i] = GeoCalculations.pointAtDistance(center.get(), i * 360d / OUTLINE_POINTS, radius);
        return out;
    }
}
