/*
 * Binds each SettingEntry to a row showing its key, current value and imported value, with a
 * checkbox tied to the entry's selected flag. Rows are recycled, so each bind rewires the checkbox
 * for the entry now at that position. Checkbox changes are written straight into the entry objects
 * of the list given to the constructor.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsImportExport.SettingEntry> {

    public SettingsAdapter(@NonNull Context context,
            @NonNull List<SettingsImportExport.SettingEntry> objects) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default row binding.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is reused as it is, and only its fields are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(PluginResources.Layout.import_settings_item, parent, false);
        }
        TextView paramKey = convertView.findViewById(PluginResources.ViewIds.import_settings_param_id);
        TextView paramCurrentValue = convertView.findViewById(PluginResources.ViewIds.import_settings_currnet_value);
        TextView paramNewValue = convertView.findViewById(PluginResources.ViewIds.import_settings_new_value);

        CheckBox checkBox = convertView.findViewById(PluginResources.ViewIds.import_settings_check);

        SettingsImportExport.SettingEntry entry = getItem(position);
        // If the entry or its key is null, the row is returned unbound, so a recycled view keeps
        // the previous entry's text and checkbox state.
        if (entry != null && entry.key != null) {
            // Strips "uastool." and "com.galdetix.android." for display only, e.g.
            // "uastool.pref_ui_scale" shows as "pref_ui_scale". The stored key is unchanged.
            paramKey.setText(entry.key.replace("uastool.", "").replace("com.galdetix.android.", ""));
            paramCurrentValue.setText(entry.currentValue);
            paramNewValue.setText(entry.newValue);

            // The old listener is cleared first. Otherwise setChecked on a recycled row would fire
            // the previous entry's listener and change that entry's selected flag.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(entry.selected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    entry.selected = b;
                }
            });
            paramKey.requestLayout();
            paramCurrentValue.requestLayout();
            paramNewValue.requestLayout();

            convertView.requestLayout();
        }

        return convertView;
    }

}
