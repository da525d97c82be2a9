/*
 * Edits the Trillium connection settings inside the UAS config selector. On attach it fills the
 * platform IP, platform port and video buffering fields and the source adapter spinner from the
 * stored preferences, using defaults when a key is missing. prepareSave writes the same four views
 * back under their keys. A stored change to the platform IP or port triggers a reconnect.
 */
package com.galdetix.android.uastool.trillium;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class TrilliumUASConfigView extends UASConfigSelectorView {

    public TrilliumUASConfigView(Context context) {
        super(context);
    }

    public TrilliumUASConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrilliumUASConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareSave() {
        // super runs first. The four values then go into the inherited prefsEditor, and the single
        // apply() writes them asynchronously.
        super.prepareSave();

        saveViewValue("uastool.trillium.pref_src_adapter", this.findViewById(PluginResources.ViewIds.trillium_video_source_adapter), prefsEditor);
        saveViewValue("uastool.trillium.pref_platform_ip", this.findViewById(PluginResources.ViewIds.trillium_sdk_ip), prefsEditor);
        saveViewValue("uastool.trillium.pref_platform_port", this.findViewById(PluginResources.ViewIds.trillium_sdk_port), prefsEditor);
        saveViewValue("uastool.trillium.pref_video_buffering", this.findViewById(PluginResources.ViewIds.trillium_video_buffering), prefsEditor);
        prefsEditor.apply();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ((TextView) this.findViewById(PluginResources.ViewIds.trillium_sdk_ip))
                .setText(prefs.getString("uastool.trillium.pref_platform_ip", "255.255.255.255"));

        ((TextView) this.findViewById(PluginResources.ViewIds.trillium_sdk_port))
                .setText(prefs.getString("uastool.trillium.pref_platform_port", "5760"));

        ((TextView) this.findViewById(PluginResources.ViewIds.trillium_video_buffering))
                .setText(prefs.getString("uastool.trillium.pref_video_buffering", "-1"));

        // The spinner is set to the stored adapter name, with "System Default" when none is
        // stored; the three text fields above use their own defaults in the same way.
        populateSpinner((PluginSpinner) this.findViewById(PluginResources.ViewIds.trillium_video_source_adapter),
                prefs.getString("uastool.trillium.pref_src_adapter", "System Default"));
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android passes a null key when preferences are cleared, so this guard keeps equals from
        // running on null.
        if(key == null) return;
        // Only platform port or IP changes reconnect. Buffering and source adapter changes are
        // stored but do not trigger a reconnect here.
        if(key.equals("uastool.trillium.pref_platform_port") ||
           key.equals("uastool.trillium.pref_platform_ip")){
            UASToolDropDownReceiver.getInstance().reconnect();
        }
    }
}
