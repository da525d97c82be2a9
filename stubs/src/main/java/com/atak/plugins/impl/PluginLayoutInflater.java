/*
 * Stand-in for the host map app's class com.atak.plugins.impl.PluginLayoutInflater: inflates a layout
 * of a plug-in with the plug-in's context (so its resources and class loader are used).
 */
package com.atak.plugins.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PluginLayoutInflater {

    private PluginLayoutInflater() {
    }

    public static View inflate(Context pluginContext, int layoutId) {
        return inflate(pluginContext, layoutId, null, false);
    }

    public static View inflate(Context pluginContext, int layoutId, ViewGroup root) {
        return inflate(pluginContext, layoutId, root, root != null);
    }

    public static View inflate(Context pluginContext, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(pluginContext).cloneInContext(pluginContext)
                .inflate(layoutId, root, attach);
    }
}
