/*
 * Stand-in for the host map app's class com.galdetix.map.elevation.ElevationManager: terrain elevation
 * (meters HAE) at a position. The host reads its elevation data sets; the stand-in has none, so it
 * asks the source set with setSource and gives NaN (unknown) when there is none.
 */
package com.galdetix.map.elevation;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public final class ElevationManager {

    /** Gives the terrain elevation in meters HAE at a position, NaN when unknown. */
    public interface Source {
        double getElevation(double latitude, double longitude);
    }

    /** Query options: e, the lowest data level to use; g, whether to interpolate. */
    public static class b {
        public int e;
        public boolean g = true;
    }

    /** Names the stand-in's elevation source in GeoPointMetaData. */
    public static final String SOURCE_NAME = "ElevationManager.Source";

    private static volatile Source source;

    private ElevationManager() {
    }

    public static void setSource(Source s) {
        source = s;
    }

    /** The elevation at the position, meters HAE; NaN when unknown. */
    public static double a(double latitude, double longitude, b options) {
        Source s = source;
        if (s == null || Double.isNaN(latitude) || Double.isNaN(longitude))
            return Double.NaN;
        return s.getElevation(latitude, longitude);
    }

    public static double a(GeoPoint point, b options) {
        return point == null ? Double.NaN : a(point.getLatitude(), point.getLongitude(), options);
    }

    /** The terrain point at the position, its altitude source naming where it came from. */
    public static GeoPointMetaData b(GeoPoint point, b options) {
        double e = a(point, options);
        GeoPointMetaData m = new GeoPointMetaData(
                new GeoPoint(point.getLatitude(), point.getLongitude(), e));
        return m.setAltitudeSource(Double.isNaN(e) ? GeoPointMetaData.UNKNOWN : SOURCE_NAME);
    }

    public static double getElevation(double latitude, double longitude, b options) {
        return a(latitude, longitude, options);
    }
}
