package com.galdetix.android.uastool.generic.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * The Generic platform's preferences (res/xml/generic): where the published position comes from,
 * the manual position and the sensors.
 */
public class GenericPreferenceFragment extends PluginPreferenceFragment {

    private static Context appContext;

    /** Where a Generic item takes the position it publishes from. */
    public enum LocationSource {
        /** The platform position in the video's KLV metadata. */
        KLV,
        /** This device's self marker. */
        SELF,
        /** The point stored in "uastool.generic.pref_location". */
        MANUAL
    }

    public GenericPreferenceFragment() {
        super(appContext, PluginResources.XmlIds.generic);
    }

    @SuppressLint("ValidFragment")
    public GenericPreferenceFragment(final Context context) {
        super(context, PluginResources.XmlIds.generic);
        appContext = context;
    }
}
