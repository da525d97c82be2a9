package com.galdetix.android.uastool;

/**
 * Platform setting lookups under the name route code uses; see UASItem.getDoublePref.
 */
public class PreferenceHelper {

    /**
     * The numeric value named key of the item, else of the platform's default item, else df.
     */
    public static double getDouble(UASItem item, String platform, String key, double df) {
        return UASItem.getDoublePref(item, platform, key, df);
    }
}
