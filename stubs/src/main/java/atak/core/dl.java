/*
 * Stand-in for the host map app's class atak.core.dl: a geofence — its name (the shape's uid) and the
 * area, a closed polygon or a circle.
 */
package atak.core;

import com.galdetix.coremap.maps.coords.GeoPoint;

public class dl {

    private final String name;
    private final GeoPoint[] polygon;
    private final GeoPoint center;
    private final double radius;

    /** A polygon fence. */
    public dl(String name, GeoPoint[] polygon) {
        this.name = name;
        this.polygon = polygon.clone();
        this.center = null;
        this.radius = 0;
    }

    /** A circle fence (radius in meters). */
    public dl(String name, GeoPoint center, double radius) {
        this.name = name;
        this.polygon = null;
        this.center = center;
        this.radius = radius;
    }

    /** The name. */
    public String b() {
        return name;
    }

    /** True when the point is inside the fence. */
    public boolean contains(GeoPoint p) {
        if (center != null)
            return center.distanceTo(p) <= radius;
        boolean in = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            double yi = polygon[i].getLatitude(), xi = polygon[i].getLongitude();
            double yj = polygon[j].getLatitude(), xj = polygon[j].getLongitude();
            if ((yi > p.getLatitude()) != (yj > p.getLatitude())
                    && p.getLongitude() < (xj - xi) * (p.getLatitude() - yi) / (yj - yi) + xi)
                in = !in;
        }
        return in;
    }
}
