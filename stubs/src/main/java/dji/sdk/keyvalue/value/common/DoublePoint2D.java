// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.DoublePoint2D: a point on an image.
package dji.sdk.keyvalue.value.common;

public class DoublePoint2D {
    Double x;
    Double y;

    public DoublePoint2D(Double x, Double y) {
        this.x = x;
        this.y = y;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
