// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.Velocity3D: a velocity (north, east, down) in m/s.
package dji.sdk.keyvalue.value.common;

public class Velocity3D {
    Double x;
    Double y;
    Double z;

    public Velocity3D(Double x, Double y, Double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getZ() {
        return z;
    }
}
