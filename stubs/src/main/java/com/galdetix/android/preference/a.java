/*
 * Stand-in for the host map app's class com.galdetix.android.preference.a: the host's preferences (the
 * default shared preferences of the context), with lists of strings kept as one text.
 */
package com.galdetix.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class a {

    private static final String SEP = "\u001f";

    private final SharedPreferences prefs;

    private a(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static a a(Context context) {
        return new a(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /** The string of the key, or the default. */
    public String a(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    /** The boolean of the key, or the default. */
    public boolean a(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    /** Stores the list under the key (in order). */
    public void a(String key, List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0)
                sb.append(SEP);
            sb.append(v);
        }
        prefs.edit().putString(key, sb.toString()).apply();
    }

    /** The list stored under the key (empty when none). */
    public List<String> d(String key) {
        List<String> out = new ArrayList<>();
        String s = prefs.getString(key, null);
        if (s == null || s.isEmpty())
            return out;
        for (String v : s.split(SEP, -1))
            out.add(v);
        return out;
    }
}
