/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.Span: distance units with
 * their size in meters.
 */
package com.galdetix.coremap.conversions;

public enum Span {
    FOOT(0, "ft", 0.3048d),
    METER(1, "m", 1d),
    NAUTICALMILE(2, "nm", 1852d),
    KILOMETER(3, "km", 1000d),
    MILE(4, "mi", 1609.344d),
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
