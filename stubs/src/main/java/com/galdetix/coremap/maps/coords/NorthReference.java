/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.coords.NorthReference: which
 * north headings are shown against.
 */
package com.galdetix.coremap.maps.coords;

public enum NorthReference {
    TRUE(0, "T"), MAGNETIC(1, "M"), GRID(2, "G");

    private final int value;
    private final String abbrev;

    NorthReference(int value, String abbrev) {
        this.value = value;
        this.abbrev = abbrev;
    }

    public int getValue() {
        return value;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public static NorthReference findFromValue(int value) {
        for (NorthReference r : values())
            if (r.value == value)
                return r;
        return null;
    }
}
