package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

/**
 * Checks for values that cannot be used, and camera view angles.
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

    /**
     * The angles (degrees; x right, y down) from the centre of a camera's view to a point of its
     * frame given in 0..1 each way, for the camera's horizontal and vertical fields of view.
     */
    public static PointD getAngleOffsets(PointD point, double hfov, double vfov) {
        double x = Math.atan((2 * point.x - 1) * Math.tan(Math.toRadians(hfov) / 2));
        double y = Math.atan((2 * point.y - 1) * Math.tan(Math.toRadians(vfov) / 2));
        return new PointD(Math.toDegrees(x), Math.toDegrees(y));
    }

    public static boolean isNearZero(double v) {
        return Math.abs(v) < EPSILON;
    }
}
