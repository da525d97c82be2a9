/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.conversion.EGM96: converts
 * between height above the ellipsoid (HAE) and above mean sea level (MSL). The host reads the
 * EGM96 geoid grid; the stand-in has no grid, so its geoid height is whatever setGeoidHeight
 * gave (0 by default, i.e. MSL equals HAE).
 */
package com.galdetix.coremap.maps.conversion;

import com.galdetix.coremap.maps.coords.GeoPoint;

public final class EGM96 {

    private static volatile double geoidHeight = 0d;

    private EGM96() {
    }

    /** Sets the geoid height (meters above the ellipsoid) used everywhere. */
    public static void setGeoidHeight(double meters) {
        geoidHeight = meters;
    }

    /** Geoid height at the position, meters. */
    public static double getOffset(double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon))
            return Double.NaN;
        return geoidHeight;
    }

    public static double getHAE(double lat, double lon, double msl) {
        return msl + getOffset(lat, lon);
    }

    public static double getMSL(double lat, double lon, double hae) {
        return hae - getOffset(lat, lon);
    }

    public static double getMSL(GeoPoint p) {
        if (p == null || !p.isAltitudeValid())
            return Double.NaN;
        return getMSL(p.getLatitude(), p.getLongitude(), p.getAltitude());
    }

    public static double getHAE(GeoPoint p) {
        if (p == null)
            return Double.NaN;
        return p.getAltitude();
    }
}
