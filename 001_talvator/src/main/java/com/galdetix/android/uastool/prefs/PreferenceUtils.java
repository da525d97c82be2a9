package com.galdetix.android.uastool.prefs;

/**
 * The name the video code uses for talvator.UASTool.PreferenceUtils.
 */
public class PreferenceUtils extends talvator.UASTool.PreferenceUtils {
}
