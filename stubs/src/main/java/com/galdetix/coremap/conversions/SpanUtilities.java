/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.SpanUtilities: converts
 * distances between Span units.
 */
package com.galdetix.coremap.conversions;

public final class SpanUtilities {

    private SpanUtilities() {
    }

    public static double convert(double value, Span from, Span to) {
        if (from == null || to == null || from == to)
            return value;
        return value * from.getMeters() / to.getMeters();
    }

    public static double convert(String value, Span from, Span to) {
        return convert(Double.parseDouble(value), from, to);
    }
}
