/*
 * Enumerates thermal image palette choices as bare constants with no attached values or behavior.
 */
package com.obdanix.android.orion.sdk;

public enum OrionFlirPalette {
    WHITE_HOT,
    BLACK_HOT,
    RAINBOW,
    RAINBOW_HC,
    IRONBOW,
    LAVA,
    ARCTIC,
    GLOWBOW,
    GRADED_FIRE,
    HOTTEST
}
