package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Ground footprint of a camera: its four corners (PointD, x = latitude, y = longitude), the frame
 * center, the sensor location and the angles it was computed from. compute() projects the corner
 * rays of a camera pose onto a flat ground plane.
 *
 * The corners are reached under several names (topLeft, upperLeft, a; topRight, upperRight, b;
 * bottomRight, lowerRight, c; bottomLeft, lowerLeft, d). They start as the same objects; a name
 * assigned a new PointD wins over the others at the next read through corner(), isValid() or
 * getCorners().
 */
public class FieldOfView {

    private static final double EARTH_RADIUS = 6378137.0;

    /** Image-plane signs of the corners: top-left, top-right, bottom-right, bottom-left. */
    private static final int[][] CORNER_SIGNS = {{-1, 1}, {1, 1}, {1, -1}, {-1, -1}};

    public PointD topLeft, topRight, bottomRight, bottomLeft;
    public PointD upperLeft, upperRight, lowerRight, lowerLeft;
    public PointD a, b, c, d;

    private final PointD[] shared = new PointD[4];

    /** Frame center on the ground. */
    public final AtomicReference<GeoPoint> center = new AtomicReference<>();
    /** Sensor location. */
    public final AtomicReference<GeoPoint> location = new AtomicReference<>();
    /** Point currently picked in the video (tap, drag), if any. */
    public final AtomicReference<GeoPoint> current = new AtomicReference<>();

    /** When the footprint was set, ms since the epoch; 0 while unset. */
    public long timestamp;
    public double horizontalFov, verticalFov;
    public double azimuth, elevation, roll;
    public double slantRange = Double.NaN;

    private boolean invalid;
    private boolean degenerate;

    public FieldOfView() {
        for (int i = 0; i < 4; i++)
            shared[i] = new PointD(Double.NaN, Double.NaN);
        share();
    }

    private void share() {
        for (int i = 0; i < 4; i++)
            share(i);
    }

    /** Points corner i's names at its shared point; the other corners keep theirs. */
    private void share(int i) {
        switch (i) {
            case 0: topLeft = upperLeft = a = shared[0]; break;
            case 1: topRight = upperRight = b = shared[1]; break;
            case 2: bottomRight = lowerRight = c = shared[2]; break;
            default: bottomLeft = lowerLeft = d = shared[3]; break;
        }
    }

    /** Corner i (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), whichever name set it. */
    public PointD corner(int i) {
        PointD[] names;
        switch (i) {
            case 0: names = new PointD[]{topLeft, upperLeft, a}; break;
            case 1: names = new PointD[]{topRight, upperRight, b}; break;
            case 2: names = new PointD[]{bottomRight, lowerRight, c}; break;
            default: names = new PointD[]{bottomLeft, lowerLeft, d}; break;
        }
        for (PointD p : names)
            if (p != null && p != shared[i]) {
                shared[i] = p;
                share(i);
                return p;
            }
        return shared[i];
    }

    /** Sets corner i under all its names. */
    public void setCorner(int i, double latitude, double longitude) {
        corner(i);
        shared[i].x = latitude;
        shared[i].y = longitude;
    }

    /** The corners as points, top-left first, clockwise. */
    public List<GeoPoint> getCorners() {
        List<GeoPoint> list = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            PointD p = corner(i);
            list.add(new GeoPoint(p.x, p.y));
        }
        return list;
    }

    /** Set, not invalidated, and all four corners hold coordinates. */
    public boolean isValid() {
        if (invalid || timestamp == 0)
            return false;
        for (int i = 0; i < 4; i++) {
            PointD p = corner(i);
            if (Double.isNaN(p.x) || Double.isNaN(p.y) || Math.abs(p.x) > 90 || Math.abs(p.y) > 180)
                return false;
        }
        return true;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** Never set since construction or reset. */
    public boolean isUnset() {
        return timestamp == 0;
    }

    /** Some corner rays miss the ground (look above the horizon) and were cut at the horizon. */
    public boolean isDegenerate() {
        return degenerate;
    }

    public void invalidate() {
        invalid = true;
    }

    /** Back to the unset state. */
    public void reset() {
        timestamp = 0;
        invalid = false;
        degenerate = false;
        for (int i = 0; i < 4; i++)
            shared[i] = new PointD(Double.NaN, Double.NaN);
        share();
        center.set(null);
        slantRange = Double.NaN;
    }

    /**
     * Sets the footprint of a camera at sensor looking along azimuth (degrees from true north,
     * clockwise) and elevation (degrees, negative below the horizon), rolled by roll degrees, with
     * the given horizontal and vertical fields of view, over flat ground at groundAltitude (same
     * reference as the sensor's altitude). Rays above the horizon are cut at maxRange metres.
     *
     * @return false (and the footprint invalidated) when the sensor is not above the ground or the
     * boresight misses it
     */
    public boolean compute(GeoPoint sensor, double azimuth, double elevation, double roll,
                           double hfov, double vfov, double groundAltitude, double maxRange) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.roll = roll;
        this.horizontalFov = hfov;
        this.verticalFov = vfov;
        location.set(sensor);
        timestamp = System.currentTimeMillis();
        invalid = false;
        degenerate = false;
        double height = sensor.getAltitude() - groundAltitude;
        if (Double.isNaN(height) || height <= 0 || hfov <= 0 || vfov <= 0) {
            invalid = true;
            return false;
        }
        double az = Math.toRadians(azimuth), el = Math.toRadians(elevation), rl = Math.toRadians(roll);
        // east, north, up
        double[] dir = {Math.cos(el) * Math.sin(az), Math.cos(el) * Math.cos(az), Math.sin(el)};
        double[] right = {Math.cos(az), -Math.sin(az), 0};
        double[] up = cross(right, dir);
        double[] r = add(scale(right, Math.cos(rl)), scale(up, Math.sin(rl)));
        double[] u = add(scale(up, Math.cos(rl)), scale(right, -Math.sin(rl)));

        double[] ground = project(sensor, dir, height, maxRange);
        if (ground == null) {
            invalid = true;
            return false;
        }
        center.set(new GeoPoint(ground[0], ground[1], groundAltitude));
        slantRange = ground[2];

        double th = Math.tan(Math.toRadians(hfov) / 2), tv = Math.tan(Math.toRadians(vfov) / 2);
        for (int i = 0; i < 4; i++) {
            double[] ray = add(dir, add(scale(r, th * CORNER_SIGNS[i][0]), scale(u, tv * CORNER_SIGNS[i][1])));
            double[] p = project(sensor, ray, height, maxRange);
            if (p == null) {
                // cut at the horizon: the ray's horizontal direction at maxRange
                degenerate = true;
                double h = Math.hypot(ray[0], ray[1]);
                double[] flat = {ray[0] / h, ray[1] / h, -height / maxRange};
                p = project(sensor, flat, height, maxRange);
            }
            setCorner(i, p[0], p[1]);
        }
        return true;
    }

    /** Latitude, longitude and slant range where ray meets ground height metres below, or null. */
    private static double[] project(GeoPoint sensor, double[] ray, double height, double maxRange) {
        if (ray[2] >= -1e-9)
            return null;
        double t = height / -ray[2];
        double east = t * ray[0], north = t * ray[1];
        double horizontal = Math.hypot(east, north);
        if (horizontal > maxRange) {
            east *= maxRange / horizontal;
            north *= maxRange / horizontal;
        }
        double lat0 = Math.toRadians(sensor.getLatitude());
        double lat = sensor.getLatitude() + Math.toDegrees(north / EARTH_RADIUS);
        double lon = sensor.getLongitude() + Math.toDegrees(east / (EARTH_RADIUS * Math.cos(lat0)));
        double range = Math.sqrt(east * east + north * north + height * height);
        return new double[]{lat, lon, range};
    }

    private static double[] cross(double[] p, double[] q) {
        return new double[]{p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0]};
    }

    private static double[] add(double[] p, double[] q) {
        return new double[]{p[0] + q[0], p[1] + q[1], p[2] + q[2]};
    }

    private static double[] scale(double[] p, double s) {
        return new double[]{p[0] * s, p[1] * s, p[2] * s};
    }
}
