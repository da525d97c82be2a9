/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.CoordinateFormat: the ways a
 * position can be written.
 */
package com.galdetix.coremap.conversions;

public enum CoordinateFormat {
    MGRS(0, "MGRS"), DD(1, "DD"), DM(2, "DM"), DMS(3, "DMS"), UTM(4, "UTM");

    private final int value;
    private final String displayName;

    CoordinateFormat(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The format of the given display name (as stored in preferences); null when unknown. */
    public static CoordinateFormat find(String displayName) {
        for (CoordinateFormat f : values())
            if (f.displayName.equalsIgnoreCase(displayName))
                return f;
        return null;
    }

    public static CoordinateFormat find(int value) {
        for (CoordinateFormat f : values())
            if (f.value == value)
                return f;
        return null;
    }
}
