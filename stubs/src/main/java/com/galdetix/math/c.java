/*
 * Stand-in for the host map app's class com.galdetix.math.c: number helpers (clamping).
 */
package com.galdetix.math;

public final class c {

    private c() {
    }

    /** The value kept within [min, max]. */
    public static float a(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int a(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double a(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
