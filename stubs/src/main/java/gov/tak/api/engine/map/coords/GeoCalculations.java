/*
 * Stand-in for the host map app's class gov.tak.api.engine.map.coords.GeoCalculations: the engine's
 * geodesy calls, handed on to the map app's GeoCalculations and EGM96.
 */
package gov.tak.api.engine.map.coords;

import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

public final class GeoCalculations {

    private GeoCalculations() {
    }

    public static GeoPoint pointAtDistance(GeoPoint start, double azimuth, double distance) {
        return com.galdetix.coremap.maps.coords.GeoCalculations.pointAtDistance(start, azimuth, distance);
    }

    public static double distanceTo(GeoPoint a, GeoPoint b) {
        return com.galdetix.coremap.maps.coords.GeoCalculations.distanceTo(a, b);
    }

    public static double bearingTo(GeoPoint a, GeoPoint b) {
        return com.galdetix.coremap.maps.coords.GeoCalculations.bearingTo(a, b);
    }

    /** Height above mean sea level of a height above the ellipsoid at the position. */
    public static double a(double latitude, double longitude, double hae) {
        return EGM96.getMSL(latitude, longitude, hae);
    }
}
