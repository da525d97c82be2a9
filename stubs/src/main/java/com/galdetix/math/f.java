/*
 * Stand-in for the host map app's class com.galdetix.math.f: three ints (width a, height b, depth c).
 */
package com.galdetix.math;

public class f {

    public int a;
    public int b;
    public int c;

    public f(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof f && ((f) o).a == a && ((f) o).b == b && ((f) o).c == c;
    }

    @Override
    public int hashCode() {
        return (a * 31 + b) * 31 + c;
    }

    @Override
    public String toString() {
        return a + "x" + b + "x" + c;
    }
}
