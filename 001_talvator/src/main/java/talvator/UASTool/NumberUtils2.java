package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Checks for values that cannot be used.
 */
public class NumberUtils2 {

    private static final double EPSILON = 1e-6;

    /** NaN or infinite. */
    public static boolean isInvalid(double v) {
        return Double.isNaN(v) || Double.isInfinite(v);
    }

    /** No point, or one without a usable latitude and longitude (0,0 counts as unset). */
    public static boolean isInvalid(GeoPoint p) {
        return p == null || isInvalid(p.getLatitude()) || isInvalid(p.getLongitude())
                || (isNearZero(p.getLatitude()) && isNearZero(p.getLongitude()));
    }

    public static boolean isNearZero(double v) {
        return Math.abs(v) < EPSILON;
    }
}
