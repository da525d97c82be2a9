/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.Span: distance units with
 * their size in meters.
 */
package com.galdetix.coremap.conversions;

public enum Span {
    METER(0, "m", 1d),
    KILOMETER(1, "km", 1000d),
    FOOT(2, "ft", 0.3048d),
    MILE(3, "mi", 1609.344d),
    NAUTICALMILE(4, "nm", 1852d),
    YARD(5, "yd", 0.9144d);

    private final int type;
    private final String abbrev;
    private final double meters;

    Span(int type, String abbrev, double meters) {
        this.type = type;
        this.abbrev = abbrev;
        this.meters = meters;
    }

    /** The number the unit is stored as in preferences. */
    public int getType() {
        return type;
    }

    public int getValue() {
        return type;
    }

    public String getAbbrev() {
        return abbrev;
    }

    /** How many meters one of this unit is. */
    public double getMeters() {
        return meters;
    }

    public static Span findFromValue(int value) {
        for (Span s : values())
            if (s.type == value)
                return s;
        return null;
    }

    public static Span findFromAbbrev(String abbrev) {
        for (Span s : values())
            if (s.abbrev.equalsIgnoreCase(abbrev))
                return s;
        return null;
    }
}
