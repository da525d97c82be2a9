package talvator.UASTool;

import com.galdetix.android.maps.Polyline;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * Resection: the place from which several sight lines were taken is where the lines cross. With
 * two or more lines (each from its first to its last point) this gives the point with the least
 * summed squared distance to all of them, on a local flat-earth plane.
 */
public class ResectionSolver {

    private static final double EARTH_RADIUS = 6378137.0;

    private ResectionSolver() {
    }

    /** The crossing of the lines, or null for fewer than two usable lines or parallel lines. */
    public static GeoPoint solve(List<Polyline> lines) {
        if (lines == null)
            return null;
        GeoPoint origin = null;
        double a11 = 0, a12 = 0, a22 = 0, b1 = 0, b2 = 0;
        int used = 0;
        for (Polyline line : lines) {
            GeoPoint[] pts = line == null ? null : line.getPoints();
            if (pts == null || pts.length < 2)
                continue;
            GeoPoint first = pts[0], last = pts[pts.length - 1];
            if (origin == null)
                origin = first;
            double[] p = toLocal(origin, first), q = toLocal(origin, last);
            double dx = q[0] - p[0], dy = q[1] - p[1];
            double len = Math.hypot(dx, dy);
            if (len < 1e-6)
                continue;
            dx /= len;
            dy /= len;
            // projector onto the line's normal: I - d d^T
            double m11 = 1 - dx * dx, m12 = -dx * dy, m22 = 1 - dy * dy;
            a11 += m11;
            a12 += m12;
            a22 += m22;
            b1 += m11 * p[0] + m12 * p[1];
            b2 += m12 * p[0] + m22 * p[1];
            used++;
        }
        if (used < 2)
            return null;
        double det = a11 * a22 - a12 * a12;
        if (Math.abs(det) < 1e-6 * used * used)
            return null;
        double x = (a22 * b1 - a12 * b2) / det;
        double y = (a11 * b2 - a12 * b1) / det;
        double lat0 = Math.toRadians(origin.getLatitude());
        return new GeoPoint(origin.getLatitude() + Math.toDegrees(y / EARTH_RADIUS),
                origin.getLongitude() + Math.toDegrees(x / (EARTH_RADIUS * Math.cos(lat0))));
    }

    /** East, north metres of p from origin. */
    private static double[] toLocal(GeoPoint origin, GeoPoint p) {
        double lat0 = Math.toRadians(origin.getLatitude());
        return new double[]{
                Math.toRadians(p.getLongitude() - origin.getLongitude()) * EARTH_RADIUS * Math.cos(lat0),
                Math.toRadians(p.getLatitude() - origin.getLatitude()) * EARTH_RADIUS};
    }
}
