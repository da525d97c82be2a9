package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays parallel scan lines over a polygon. Lines run along the given bearing (degrees from north),
 * lineSpacing metres apart, clipped to the polygon; each clipped line gives its two ends as grid
 * points, and path points every pointSpacing metres along it. Work is done on a flat local plane
 * around the polygon's centre, which is exact enough for survey-sized areas.
 */
public class SurveyGridBuilder {

    private static final double EARTH_RADIUS = 6371008.8d;

    private double angle;
    private double lineSpacing;
    private double pointSpacing;
    private List<GeoPoint> polygon = new ArrayList<>();

    /** Grid (line end) points and path (picture) points, in flying order. */
    public static class Result {
        private final List<GeoPoint> gridPoints;
        private final List<GeoPoint> pathPoints;

        Result(List<GeoPoint> gridPoints, List<GeoPoint> pathPoints) {
            this.gridPoints = gridPoints;
            this.pathPoints = pathPoints;
        }

        public List<GeoPoint> getGridPoints() {
            return gridPoints;
        }

        public List<GeoPoint> getPathPoints() {
            return pathPoints;
        }
    }

    public SurveyGridBuilder setAngle(double degrees) {
        this.angle = degrees;
        return this;
    }

    public SurveyGridBuilder setLineSpacing(double metres) {
        this.lineSpacing = metres;
        return this;
    }

    public SurveyGridBuilder setPointSpacing(double metres) {
        this.pointSpacing = metres;
        return this;
    }

    public SurveyGridBuilder setPolygon(List<GeoPoint> polygon) {
        this.polygon = polygon;
        return this;
    }

    /**
     * Builds the lines. alternate flies every other line backwards, so the vehicle turns at the
     * line ends instead of crossing back.
     *
     * @throws IllegalArgumentException for fewer than 3 corners or a spacing that is not positive
     */
    public Result build(boolean alternate) {
        if (polygon == null || polygon.size() < 3)
            throw new IllegalArgumentException("A survey area needs at least 3 corners");
        if (!(lineSpacing > 0))
            throw new IllegalArgumentException("Line spacing must be positive: " + lineSpacing);

        double lat0 = 0, lon0 = 0;
        for (GeoPoint p : polygon) {
            lat0 += p.getLatitude();
            lon0 += p.getLongitude();
        }
        lat0 /= polygon.size();
        lon0 /= polygon.size();
        double mPerDegLat = Math.toRadians(1) * EARTH_RADIUS;
        double mPerDegLon = mPerDegLat * Math.cos(Math.toRadians(lat0));

        // along-line direction d and across-line direction n, in (east, north) metres
        double a = Math.toRadians(angle);
        double dx = Math.sin(a), dy = Math.cos(a);
        double nx = Math.cos(a), ny = -Math.sin(a);

        int n = polygon.size();
        double[] s = new double[n];
        double[] t = new double[n];
        double sMin = Double.MAX_VALUE, sMax = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double x = (polygon.get(i).getLongitude() - lon0) * mPerDegLon;
            double y = (polygon.get(i).getLatitude() - lat0) * mPerDegLat;
            s[i] = x * nx + y * ny;
            t[i] = x * dx + y * dy;
            sMin = Math.min(sMin, s[i]);
            sMax = Math.max(sMax, s[i]);
        }

        List<GeoPoint> grid = new ArrayList<>();
        List<GeoPoint> path = new ArrayList<>();
        int line = 0;
        for (double c = sMin + lineSpacing / 2; c <= sMax; c += lineSpacing) {
            List<Double> cuts = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                if ((s[i] <= c && c < s[j]) || (s[j] <= c && c < s[i])) {
                    double f = (c - s[i]) / (s[j] - s[i]);
                    cuts.add(t[i] + f * (t[j] - t[i]));
                }
            }
            Collections.sort(cuts);
            if (cuts.size() < 2)
                continue;
            boolean reverse = alternate && (line % 2 == 1);
            List<double[]> segments = new ArrayList<>();
            for (int k = 0; k + 1 < cuts.size(); k += 2)
                segments.add(new double[]{cuts.get(k), cuts.get(k + 1)});
            if (reverse)
                Collections.reverse(segments);
            for (double[] seg : segments) {
                double from = reverse ? seg[1] : seg[0];
                double to = reverse ? seg[0] : seg[1];
                grid.add(toGeo(c, from, nx, ny, dx, dy, lat0, lon0, mPerDegLat, mPerDegLon));
                grid.add(toGeo(c, to, nx, ny, dx, dy, lat0, lon0, mPerDegLat, mPerDegLon));
                double len = Math.abs(to - from);
                double step = pointSpacing > 0 ? pointSpacing : len;
                int count = step > 0 ? (int) Math.floor(len / step + 1e-9) : 0;
                double dir = Math.signum(to - from);
                for (int k = 0; k <= count; k++)
                    path.add(toGeo(c, from + dir * k * step, nx, ny, dx, dy, lat0, lon0,
                            mPerDegLat, mPerDegLon));
                if (count * step < len - 1e-6)
                    path.add(toGeo(c, to, nx, ny, dx, dy, lat0, lon0, mPerDegLat, mPerDegLon));
            }
            line++;
        }
        return new Result(grid, path);
    }

    private static GeoPoint toGeo(double s, double t, double nx, double ny, double dx, double dy,
                                  double lat0, double lon0, double mPerDegLat, double mPerDegLon) {
        double x = s * nx + t * dx;
        double y = s * ny + t * dy;
        return new GeoPoint(lat0 + y / mPerDegLat, lon0 + x / mPerDegLon);
    }
}
