/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.Angle: angle units.
 */
package com.galdetix.coremap.conversions;

public enum Angle {
    DEGREE(0, "\u00B0"), MIL(1, "mil"), RADIAN(2, "rad");

    private final int value;
    private final String abbrev;

    Angle(int value, String abbrev) {
        this.value = value;
        this.abbrev = abbrev;
    }

    public int getValue() {
        return value;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public static Angle findFromValue(int value) {
        for (Angle a : values())
            if (a.value == value)
                return a;
        return null;
    }
}
