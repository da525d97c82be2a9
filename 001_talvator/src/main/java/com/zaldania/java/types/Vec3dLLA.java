// Stand-in for the R80D ADK type com.zaldania.java.types.Vec3dLLA (the vendor SDK is not served):
// a latitude/longitude/altitude triple as the SDK reports positions.
package com.zaldania.java.types;

public class Vec3dLLA {
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public Vec3dLLA(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ", " + altitude + ")";
    }
}
