/*
 * Stand-in for the host map app's class com.galdetix.android.preference.PluginPreferenceFragment: a
 * preference screen of a plug-in, built from the plug-in's XML resource; it shows sub-screens in its
 * own place (a(fragment)) and gives its subtitle as "parent > screen".
 */
package com.galdetix.android.preference;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

public class PluginPreferenceFragment extends PreferenceFragment {

    /** The plug-in's context. */
    protected Context g_2;
    private final int resourceId;

    public PluginPreferenceFragment() {
        this(null, 0);
    }

    public PluginPreferenceFragment(Context pluginContext, int resourceId) {
        this.g_2 = pluginContext;
        this.resourceId = resourceId;
    }

    public Context getPluginContext() {
        return g_2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (resourceId != 0)
            addPreferencesFromResource(resourceId);
    }

    /** The subtitle shown over the screen; null unless a screen gives one. */
    public String a() {
        return null;
    }

    public String getSubTitle() {
        return a();
    }

    /** "parent > screen". */
    public String a(String parent, String screen) {
        return parent + " > " + screen;
    }

    public String getSubTitle(String parent, String screen) {
        return a(parent, screen);
    }

    /** Enables or disables the preference (a null preference is left alone). */
    public void a(Preference preference, boolean enabled) {
        if (preference != null)
            preference.setEnabled(enabled);
    }

    /** Shows the screen in this one's place; back returns here. */
    public void a(Fragment screen) {
        View v = getView();
        int container = v != null && v.getParent() instanceof View ? ((View) v.getParent()).getId()
                : View.NO_ID;
        if (container == View.NO_ID)
            container = getId();
        getFragmentManager().beginTransaction().replace(container, screen).addToBackStack(null).commit();
    }
}
