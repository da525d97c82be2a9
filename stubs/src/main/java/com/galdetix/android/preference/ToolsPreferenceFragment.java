/*
 * Stand-in for the host map app's class com.galdetix.android.preference.ToolsPreferenceFragment: the
 * host's "Tool Preferences", where each plug-in registers its top preference screen under its tool
 * key; the host's advanced settings then show the screen registered under the key they are asked for.
 */
package com.galdetix.android.preference;

import android.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class ToolsPreferenceFragment {

    private static final Map<String, Fragment> screens = new HashMap<>();

    /** Registers the plug-in's top preference screen under its tool key (replacing an older one). */
    public static synchronized void register(String key, Fragment screen) {
        screens.put(key, screen);
    }

    public static synchronized void unregister(String key) {
        screens.remove(key);
    }

    /** The screen registered under the key, or null. */
    public static synchronized Fragment getScreen(String key) {
        return screens.get(key);
    }
}
