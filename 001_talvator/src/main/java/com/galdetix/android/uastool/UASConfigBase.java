/*
 * Base for platform settings pages that keep a list of SettingsItem rows shown through a
 * SettingsAdapter and react to shared preference changes. Static helpers read plugin preferences
 * and build an item listener that stores an item's value under the key held in its subtitle.
 * Subclasses supply the preference key and may replace the default null descriptor and the empty
 * onClear.
 */
package com.galdetix.android.uastool;

import android.content.SharedPreferences;
import android.text.TextUtils;

import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import java.util.ArrayList;

public abstract class UASConfigBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected ArrayList<SettingsItem> items = new ArrayList<>();
    protected SettingsAdapter adapter;
    protected CameraComponentSelectorView cameraSelector;

    public static String getPrefString(final String key,
            final String defaultValue) {
        return UASToolDropDownReceiver.getSharedPrefs().getString(key, defaultValue);
    }

    public static SettingsItem.ItemListener createUpdateListener() {
        return new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // An item with an empty or null subtitle has no preference key, so changes to it
                // are not stored.
                if (TextUtils.isEmpty(item.subtitle)) {
                    return;
                }
                applyValue(item.subtitle, item.value);
            }
        };
    }

    public static void applyValue(String key, String value) {
        PreferenceUtils.setValue(key, value);
    }

    public GimbalCameraDevice getDescriptor() {
        return null;
    }

    public abstract String getPrefKey();

    public ArrayList<SettingsItem> getItems() {
        return items;
    }

    public void setAdapter(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCameraSelector(
            CameraComponentSelectorView cameraSelector) {
        this.cameraSelector = cameraSelector;
    }

    protected void onClear() {

    }

    /**
     * setAdapter must be called before this. After the new value is set, the adapter redraws all
     * rows.
     */
    protected void updateItem(final SettingsItem item, final String value) {
        item.value = value;
        adapter.notifyDataSetChanged();
    }
}
