package com.galdetix.android.uastool.MAVLink.enums;

/**
 * Classification of a point of interest (ras_a dialect, field classification of POI_REPORT:
 * 0x0 - 0x7FFFFFFF for this enumeration, the rest for implementation specific classes).
 *
 * The constants of this enumeration are not part of the MAVLink definitions that this project
 * has at hand (the common, minimal, standard and ardupilotmega ones), so none are listed:
 * name lookups by reflection find no constant and fall back to the number.
 */
public class POI_CLASSIFICATION {
}
