/*
 * Shows imported setting entries in a list with a checkbox per row and a header checkbox, then
 * writes the selected ones into the shared preferences. Entries are added with addSetting before
 * the view is attached. onAttachedToWindow then wraps the same list in a SettingsAdapter, so row
 * checkboxes and setAllChecked both change the selected flag on the shared SettingEntry objects.
 * applySelected reads those flags and converts each newValue back to the stored type named by the
 * entry.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class ImportSettingsView extends RelativeLayout {

    public static final String TAG = "ImportSettingsView";

    /**
     * The same list object is handed to the adapter, so changes to an entry's selected flag are
     * seen by both this view and the list rows.
     */
    ArrayList<SettingsImportExport.SettingEntry> entries = new ArrayList<>();

    SettingsAdapter adapter;

    public ImportSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The type strings are the Class.toString forms written by
     * SettingsImportExport.exportSettings. For example, type "class java.lang.Integer" with
     * newValue "42" stores the int 42. Each call applies its own editor, and a number that does
     * not parse throws NumberFormatException to the caller.
     */
    private void applySetting(
            SettingsImportExport.SettingEntry settingEntry) {
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        String key = settingEntry.key;
        switch (settingEntry.type) {
            case "class java.lang.String":
                editor.putString(key, settingEntry.newValue);
                break;
            case "class java.lang.Boolean":
                // Boolean.parseBoolean gives false for any text other than "true" in any letter
                // case, so a malformed value stores false rather than failing.
                editor.putBoolean(key, Boolean.parseBoolean(settingEntry.newValue));
                break;
            case "class java.lang.Integer":
                editor.putInt(key, Integer.parseInt(settingEntry.newValue));
                break;
            case "class java.lang.Float":
                editor.putFloat(key, Float.parseFloat(settingEntry.newValue));
                break;
            case "class java.lang.Long":
                editor.putLong(key, Long.parseLong(settingEntry.newValue));
                break;
            case "class java.util.HashSet":
                // Sets are written from values, because newValue holds only the display text built
                // by SettingEntry.fromElement.
                editor.putStringSet(key, settingEntry.values);
                break;
            default:
                Log.w(TAG, "Unsupported setting type for key: " + key + ": " + settingEntry.newValue);
                break;
        }
        editor.apply();
    }

    public void addSetting(SettingsImportExport.SettingEntry entry) {
        entries.add(entry);
    }

    /**
     * An exception ends the loop early. Settings handled before it stay written, since each
     * applySetting call has already applied its own editor, and the failure toast is shown instead
     * of the success toast.
     */
    public void applySelected() {
        try {
            for (SettingsImportExport.SettingEntry entry : entries) {
                if (entry.selected) {
                    applySetting(entry);
                }
            }
            UASToolDropDownReceiver.showToast("UAS Tool Settings imported successfully");
        } catch (Exception e) {
            UASToolDropDownReceiver.showToast("Error: " + e.getLocalizedMessage());
            Log.e(TAG, "Error", e);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }
        // The adapter is built here, so entries must already be added by this point to appear in
        // the list.
        ListView listView = findViewById(PluginResources.ViewIds.import_settings_list_view);
        adapter = new SettingsAdapter(UASToolDropDownReceiver.getInstance().getPluginContext(), entries);
        listView.setAdapter(adapter);

        View titleLayout = findViewById(PluginResources.ViewIds.import_settings_title_layout);
        CheckBox checkBox = titleLayout.findViewById(PluginResources.ViewIds.import_settings_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setAllChecked(b);
            }
        });
        // A checkbox calls its listener only when its state changes. If the box starts unchecked,
        // this runs setAllChecked(true), so every entry is selected by default.
        checkBox.setChecked(true);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setAllChecked(boolean checked) {
        for (SettingsImportExport.SettingEntry entry : entries) {
            entry.selected = checked;
        }
        // The refresh is posted to the view's message queue, so it runs after all flags are set;
        // it relies on adapter having been created in onAttachedToWindow.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
