package talvator.UASTool;

import com.galdetix.math.PointD;

public class Vector3D extends PointD {
    public final static Vector3D UNIT_X = new Vector3D(1, 0, 0);

    public Vector3D(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3D(PointD p) {
        super(p.x, p.y, p.z);
    }

    /**
     * Angle difference between A1 and A2.
     *
     * @param a1 angle in degrees
     * @param a2 angle in degrees
     * @return difference in degrees
     */
    public static double angleDifference(double a1, double a2) {
        // Both angles are normalized to (-180,180] and rounded to whole degrees, and the
        // difference is wrapped into [-180,180]. Example: 170 and -170 give -340, which wraps to
        // 20.
        final double x1 = Math.round(Math.toDegrees(Math.atan2(
                Math.sin(Math.toRadians(a1)),
                Math.cos(Math.toRadians(a1)))));
        final double x2 = Math.round(Math.toDegrees(Math.atan2(
                Math.sin(Math.toRadians(a2)),
                Math.cos(Math.toRadians(a2)))));
        final double diff = x2 - x1;
        if (diff < -180)
            return diff + 360;
        else if (diff > 180)
            return diff - 360;
        return diff;
    }


    public double getAzimuth() {
        // atan2(x, y) measures from +Y toward +X. The result lies in (-180,180] and % 360 leaves
        // it there: (1,0,0) gives 90 and (-1,0,0) gives -90.
        return Math.toDegrees(Math.atan2(x, y)) % 360;
    }

    /**
     * Get the length of this vector projected onto the XY-plane
     *
     * @return plane length
     */
    public double getPlanarLength() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Gets the length of this vector.
     *
     * @return the length.
     */
    public double getLength() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
    }

    public double getLongitude() {
        // A vector with x = y = 0 gives NaN here.
        return Math.toDegrees((y < 0 ? -1 : 1) *  Math.acos(x / getPlanarLength())) % 360;
    }

    public double dot(Vector3D vector) {
        return x * vector.x + y * vector.y + z * vector.z;
    }

    /**
     * Get the elevation of this vector in degrees [-90,+90]
     * @return the elevation in degrees
     */
    public double getElevation() {
        // acos gives the angle from +Z, so 90 minus it is the elevation. Example: (0,0,1) gives
        // 90. A zero vector gives NaN.
        return (Math.toDegrees(Math.acos(z / getLength())) - 90.0) * -1.0d;
    }

    public Vector3D scale(double scale)
    {
        return new Vector3D(x * scale, y * scale, z * scale);
    }

    public Vector3D normalize()
    {
        // A zero-length vector yields NaN components.
        double length = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
        return new Vector3D(x / length, y / length, z / length);
    }

    @Override
    public String toString() {
        return String.format("(%.3f,%.3f,%.3f)", x, y, z);
    }
}
