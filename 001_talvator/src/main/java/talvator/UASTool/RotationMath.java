package talvator.UASTool;

public class RotationMath {
    private static final double INV_PI = 0.3183098861837907D;
    private static final double TWO_OVER_PI = 0.6366197723675814D;
    private static final double HALF_PI = 1.5707963267948966D;
    private static final double QUARTER_PI = 0.7853981633974483D;

    /**
     * Scales the tangent of half the given angle by numerator / denominator and
     * returns twice the resulting angle.
     *
     * @param angle       Angle in degrees
     * @param denominator divisor of the scale factor
     * @param numerator   dividend of the scale factor
     * @return Resulting angle in degrees
     */
    public static double computeAngle(double angle, double denominator, double numerator) {
        // Example: angle 90, numerator 1, denominator 2 gives tan(45°) = 1, scaled to 0.5, atan
        // 26.57°, result 53.13°.
        return Math.toDegrees(Math.atan(numerator / denominator * Math.tan(Math.toRadians(angle) / 2)))
                * 2;
    }

    public static float[] matrixToEuler(float[][] m) {
        double theta, phi, gamma;

        // Returns roll, pitch, yaw in radians. m[2][0] must lie in [-1, 1], else asin yields NaN.
        theta = Math.asin(-m[2][0]);

        // Within 1e-3 rad of ±90° pitch, roll and yaw are coupled, so roll is pinned to 0 and the
        // combined rotation goes into yaw.
        if (Math.abs(theta - ((float) Math.PI / 2)) < 1e-3f) {
            phi = 0.0;
            gamma = phi + Math.atan2(m[1][2] - m[0][1], m[0][2] + m[1][1]);
        } else if (Math.abs(theta + ((float) Math.PI / 2)) < 1e-3f) {
            phi = 0.0;
            gamma = -phi + Math.atan2(-m[1][2] - m[0][1], m[1][1] - m[0][2]);
        } else {
            phi = Math.atan2(m[2][1], m[2][2]);
            gamma = Math.atan2(m[1][0], m[0][0]);
        }

        return new float[]{(float) phi, (float) theta, (float) gamma};
    }

    public static float[] eulerToQuaternion(double roll, double pitch, double yaw) {
        // Angles are in radians; returns {w, x, y, z}. Zero angles give {1, 0, 0, 0}.
        float cr = (float) Math.cos(roll / 2.0d);
        float sr = (float) Math.sin(roll / 2.0d);
        float cp = (float) Math.cos(pitch / 2.0d);
        float sp = (float) Math.sin(pitch / 2.0d);
        float cy = (float) Math.cos(yaw / 2.0d);
        float sy = (float) Math.sin(yaw / 2.0d);

        float a = (cr * cp) * cy + (sr * sp) * sy;
        float b = (sr * cp) * cy - (cr * sp) * sy;
        float c = (cr * sp) * cy + (sr * cp) * sy;
        float d = (cr * cp) * sy - (sr * sp) * cy;

        return new float[]{a, b, c, d};
    }

    /**
     * Converts Quaternion (w = 'a', x = 'b', y = 'c', z = 'd') into a rotational matrix
     *
     * @param quaternion Rotational Quaternion
     * @return Rotational Matrix
     */
    public static float[][] quaternionToMatrix(float[] quaternion) {
        // A non-unit quaternion scales the matrix by its squared norm; {1, 0, 0, 0} gives the
        // identity.
        double a = quaternion[0];
        double b = quaternion[1];
        double c = quaternion[2];
        double d = quaternion[3];

        double aSq = a * a, bSq = b * b, cSq = c * c, dSq = d * d;

        float[][] ret = new float[3][3];
        ret[0][0] = (float) (aSq + bSq - cSq - dSq);
        ret[0][1] = (float) (2 * (b * c - a * d));
        ret[0][2] = (float) (2 * (b * d + a * c));
        ret[1][0] = (float) (2 * (b * c + a * d));
        ret[1][1] = (float) (aSq - bSq + cSq - dSq);
        ret[1][2] = (float) (2 * (c * d - a * b));
        ret[2][0] = (float) (2 * (b * d - a * c));
        ret[2][1] = (float) (2 * (c * d + a * b));
        ret[2][2] = (float) (aSq - bSq - cSq + dSq);

        return ret;
    }

    public static float[] quaternionToEuler(float[] q) {
        quaternionToMatrix(q);
        return matrixToEuler(quaternionToMatrix(q));
    }

}
