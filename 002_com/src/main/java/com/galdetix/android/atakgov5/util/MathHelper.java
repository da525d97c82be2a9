package com.galdetix.android.atakgov5.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Geometry for the camera footprint: projecting the camera's line of sight to the ground and
 * distances between points, on a spherical earth.
 */
public class MathHelper {
    /** Mean earth radius in metres. */
    public static final double EARTH_RADIUS_M = 6371008.8;
    public static final double EPSILON = 1e-9;

    /**
     * A latitude/longitude in degrees with an altitude in metres.
     */
    public static class GeoCoordinate {
        public final double latitude;
        public final double longitude;
        public final double altitude;

        public GeoCoordinate(double latitude, double longitude, double altitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
        }

        @NonNull
        @Override
        public String toString() {
            return "(" + latitude + "," + longitude + "," + altitude + ")";
        }
    }

    public static boolean isNearZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * Where a line of sight from a point at the given height above ground meets the ground.
     * The pitch is in degrees, negative below the horizon; the heading in degrees from north.
     * Past -90 the line looks backwards and the point lies behind. Returns null for a pitch at
     * or above the horizon, which never meets the ground. The ground point has altitude 0.
     */
    @Nullable
    public static GeoCoordinate projectTarget(double pitch, double latitude, double longitude,
                                              double height, double heading) {
        if (pitch >= 0 || Double.isNaN(pitch)) {
            return null;
        }
        double distance = height / Math.tan(Math.toRadians(-pitch));
        return destination(latitude, longitude, distance, heading);
    }

    /**
     * The point reached from a start point after the distance (metres) along the bearing
     * (degrees from north), on a great circle.
     */
    public static GeoCoordinate destination(double latitude, double longitude, double distance, double bearing) {
        double angular = distance / EARTH_RADIUS_M;
        double theta = Math.toRadians(bearing);
        double phi1 = Math.toRadians(latitude);
        double lambda1 = Math.toRadians(longitude);
        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(angular)
                + Math.cos(phi1) * Math.sin(angular) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(angular) * Math.cos(phi1),
                Math.cos(angular) - Math.sin(phi1) * Math.sin(phi2));
        double lon = (Math.toDegrees(lambda2) + 540) % 360 - 180;
        return new GeoCoordinate(Math.toDegrees(phi2), lon, 0);
    }

    /**
     * Great-circle distance in metres between two points (altitudes ignored).
     */
    public static double haversineDistance(GeoCoordinate a, GeoCoordinate b) {
        double dPhi = Math.toRadians(b.latitude - a.latitude);
        double dLambda = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
