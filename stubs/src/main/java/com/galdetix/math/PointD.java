/*
 * Stand-in for the host map app's class com.galdetix.math.PointD: a point of doubles (x, y, z).
 */
package com.galdetix.math;

public class PointD {

    public double x;
    public double y;
    public double z;

    public PointD() {
    }

    public PointD(double x, double y) {
        this(x, y, 0d);
    }

    public PointD(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PointD(PointD other) {
        this(other.x, other.y, other.z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointD))
            return false;
        PointD p = (PointD) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0 && Double.compare(z, p.z) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        h = h * 31 + Double.doubleToLongBits(z);
        return (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "PointD {x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
