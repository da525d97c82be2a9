/*
 * Stand-in for the host map app's camera control (the MapView's map controller): the point the map
 * is centered on and its scale (pixels per meter), with the flat projection between the view's
 * pixels and positions that the stand-in map uses.
 */
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;

public class MapController {

    private volatile GeoPoint center = GeoPoint.ZERO_POINT;
    /** Meters per degree of latitude. */
    private static final double METERS_PER_DEGREE = 111320d;

    private volatile double scale = 0.1d;

    public GeoPoint getCenter() {
        return center;
    }

    public double getScale() {
        return scale;
    }

    /** The position at pixel (x, y) of a view of the given size centered on the center. */
    public GeoPoint inverse(float x, float y, int width, int height) {
        GeoPoint c = center;
        double east = (x - width / 2d) / scale;
        double north = (height / 2d - y) / scale;
        double lat = c.getLatitude() + north / METERS_PER_DEGREE;
        double lon = c.getLongitude()
                + east / (METERS_PER_DEGREE * Math.cos(Math.toRadians(c.getLatitude())));
        return new GeoPoint(lat, lon);
    }

    /** Centers the map on the point (animate is the host's drawing concern). */
    public void panTo(GeoPoint point, boolean animate) {
        if (point != null && point.isValid())
            center = point;
    }

    /** Centers the map on the point at the scale. */
    public void panZoomTo(GeoPoint point, double scale, boolean animate) {
        panTo(point, animate);
        if (scale > 0)
            this.scale = scale;
    }
}
