package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * Polygon helpers for surveys.
 */
public final class PolygonUtils {

    private PolygonUtils() {
    }

    /**
     * The bearing (0..180 degrees) of the polygon's longest edge: scan lines along it need the
     * fewest turns. 0 for fewer than two points.
     */
    public static double computeTransectAngle(List<GeoPoint> polygon) {
        if (polygon == null || polygon.size() < 2)
            return 0;
        double best = -1;
        double angle = 0;
        for (int i = 0; i < polygon.size(); i++) {
            GeoPoint a = polygon.get(i);
            GeoPoint b = polygon.get((i + 1) % polygon.size());
            double d = a.distanceTo(b);
            if (d > best) {
                best = d;
                angle = ((a.bearingTo(b) % 180) + 180) % 180;
            }
        }
        return angle;
    }
}
