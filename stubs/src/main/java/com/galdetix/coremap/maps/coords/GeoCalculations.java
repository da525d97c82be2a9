/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.coords.GeoCalculations: geodesy
 * on a sphere of the WGS84 mean radius.
 */
package com.galdetix.coremap.maps.coords;

public final class GeoCalculations {

    /** Mean earth radius in meters (WGS84 arithmetic mean). */
    public static final double EARTH_RADIUS = 6371008.8d;

    private GeoCalculations() {
    }

    /** Haversine distance in meters. */
    public static double distanceTo(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    /** Initial bearing from a to b in degrees [0, 360). */
    public static double bearingTo(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360d) % 360d;
    }

    /**
     * The point the given distance (meters) away along the given bearing (degrees); the altitude
     * of the start is kept.
     */
    public static GeoPoint pointAtDistance(GeoPoint start, double azimuth, double distance) {
        double d = distance / EARTH_RADIUS;
        double az = Math.toRadians(azimuth);
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(az));
        double lon2 = lon1 + Math.atan2(Math.sin(az) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        double lonDeg = ((Math.toDegrees(lon2) + 540d) % 360d) - 180d;
        return new GeoPoint(Math.toDegrees(lat2), lonDeg, start.getAltitude(),
                start.getAltitudeReference(), start.getCE(), start.getLE());
    }

    /** The point halfway along the great circle from a to b; the altitudes are averaged. */
    public static GeoPoint midPoint(GeoPoint a, GeoPoint b) {
        GeoPoint m = pointAtDistance(a, bearingTo(a, b), distanceTo(a, b) / 2d);
        return new GeoPoint(m.getLatitude(), m.getLongitude(),
                (a.getAltitude() + b.getAltitude()) / 2d);
    }
}
