/*
 * Stand-in for the host map app's class com.galdetix.map.elevation.c: holds the query options of
 * elevation look-ups (c.a).
 */
package com.galdetix.map.elevation;

public final class c {

    private c() {
    }

    /** Elevation query options: a, prefer accuracy; c, keep the query from blocking. */
    public static class a extends ElevationManager.b {
        public boolean a;
        public boolean c;
    }
}
