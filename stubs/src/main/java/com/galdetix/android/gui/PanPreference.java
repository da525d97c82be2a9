/*
 * Stand-in for the host map app's class com.galdetix.android.gui.PanPreference: a preference entry that
 * opens another screen when clicked.
 */
package com.galdetix.android.gui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PanPreference extends Preference {

    public PanPreference(Context context) {
        super(context);
    }

    public PanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
