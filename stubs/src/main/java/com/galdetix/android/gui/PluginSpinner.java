/*
 * Stand-in for the host map app's class com.galdetix.android.gui.PluginSpinner: the Spinner plug-in
 * layouts use.
 */
package com.galdetix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class PluginSpinner extends Spinner {

    public PluginSpinner(Context context) {
        super(context);
    }

    public PluginSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
