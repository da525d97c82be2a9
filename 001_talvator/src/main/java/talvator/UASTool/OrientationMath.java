package talvator.UASTool;

/**
 * Camera orientation math: the look direction of a gimbal camera on a vehicle.
 */
public final class OrientationMath {

    private OrientationMath() {
    }

    /**
     * Unit look vector of a camera (x right, y forward along the vehicle's heading, z up), for the
     * vehicle's roll and pitch and the gimbal's pitch and yaw relative to the vehicle, in degrees
     * (pitch up and yaw right positive, roll right-wing-down positive). The gimbal's roll turns the
     * picture about this vector and does not move it.
     */
    public static Vector3D toLookVector(double roll, double pitch, double gimbalPitch,
                                        double gimbalYaw, double gimbalRoll) {
        double gp = Math.toRadians(gimbalPitch), gy = Math.toRadians(gimbalYaw);
        double x = Math.cos(gp) * Math.sin(gy);
        double y = Math.cos(gp) * Math.cos(gy);
        double z = Math.sin(gp);
        // vehicle roll: about the forward axis
        double r = Math.toRadians(roll);
        double x1 = x * Math.cos(r) + z * Math.sin(r);
        double z1 = -x * Math.sin(r) + z * Math.cos(r);
        // vehicle pitch: about the right axis
        double p = Math.toRadians(pitch);
        double y2 = y * Math.cos(p) - z1 * Math.sin(p);
        double z2 = y * Math.sin(p) + z1 * Math.cos(p);
        return new Vector3D(x1, y2, z2);
    }
}
