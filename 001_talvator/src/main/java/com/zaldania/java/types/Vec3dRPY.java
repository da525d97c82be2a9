// Stand-in for the R80D ADK type com.zaldania.java.types.Vec3dRPY (the vendor SDK is not served):
// a roll/pitch/yaw triple in degrees as the SDK reports orientations.
package com.zaldania.java.types;

public class Vec3dRPY {
    public final double roll;
    public final double pitch;
    public final double yaw;

    public Vec3dRPY(double roll, double pitch, double yaw) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "(" + roll + ", " + pitch + ", " + yaw + ")";
    }
}
