package talvator.UASTool;

/**
 * An orientation as a 3x3 rotation matrix, in a frame with x forward, z up and yaw turning x
 * toward y. {@link #fromAngles} builds it from Euler angles (yaw, then pitch, then roll, in
 * degrees); {@link #compose} applies another orientation inside this one (e.g. a gimbal on an
 * aircraft); {@link #apply} rotates a vector.
 */
public final class Attitude {
    private final double[][] m;

    private Attitude(double[][] m) {
        this.m = m;
    }

    /** Roll about x, pitch raising x toward z, yaw turning x toward y; degrees. */
    public static Attitude fromAngles(double roll, double pitch, double yaw) {
        double r = Math.toRadians(roll), p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        double[][] rz = {{Math.cos(y), -Math.sin(y), 0}, {Math.sin(y), Math.cos(y), 0}, {0, 0, 1}};
        double[][] ry = {{Math.cos(p), 0, -Math.sin(p)}, {0, 1, 0}, {Math.sin(p), 0, Math.cos(p)}};
        double[][] rx = {{1, 0, 0}, {0, Math.cos(r), -Math.sin(r)}, {0, Math.sin(r), Math.cos(r)}};
        return new Attitude(multiply(rz, multiply(ry, rx)));
    }

    /** This orientation followed by other, expressed in this orientation's frame. */
    public Attitude compose(Attitude other) {
        return new Attitude(multiply(m, other.m));
    }

    public Vector3D apply(Vector3D v) {
        return new Vector3D(
                m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z,
                m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z,
                m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z);
    }

    private static double[][] multiply(double[][] a, double[][] b) {
        double[][] c = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                c[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
            }
        }
        return c;
    }
}
