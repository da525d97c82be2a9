/*
 * Handles the positive button of the save-preset dialog, which stays open until a preset is
 * stored. A click checks the typed name and asks once for confirmation when a preset with that key
 * already exists. It then stores the platform JSON, with the selected platform name added, and the
 * optional camera JSON as one JSON string under the name's key. Finally it refreshes the preset
 * list, refits it and closes the dialog.
 */
package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galdetix.coremap.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PresetSaveListener implements View.OnClickListener {

    final UASConfigSelector configSelector;
    final EditText text;
    final AlertDialog dialog;
    final String message;
    final JSONObject platformJson;
    final JSONObject cameraJson;
    TextWatcher watcher;
    /**
     * Set by a first click on an existing name and cleared by PresetNameWatcher on any edit. A
     * second click on an unchanged name then overwrites.
     */
    boolean overwriteConfirmed;

    PresetSaveListener(UASConfigSelector configSelector, EditText text,
            AlertDialog dialog,
            String message, JSONObject platformJson, JSONObject cameraJson) {
        this.configSelector = configSelector;
        this.text = text;
        this.dialog = dialog;
        this.message = message;
        this.platformJson = platformJson;
        this.cameraJson = cameraJson;
        this.overwriteConfirmed = false;
    }

    @Override
    public void onClick(View view) {

        JSONObject preset = new JSONObject();
        String name = text.getText().toString();
        // The watcher is attached on the first click only, so later edits can undo an overwrite
        // prompt without stacking duplicate watchers.
        if (this.watcher == null) {
            watcher = new PresetNameWatcher(this);
            text.addTextChangedListener(watcher);
        }

        if (name.isBlank()) {
            dialog.setMessage(message + "\nName must not be blank");
            return;
        }

        SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();
        // For example, the name "Field1" gives the key "uastool.connection_preset.Field1";
        // onItemDeleted removes entries using the same prefix.
        String key = "uastool.connection_preset." + name;
        if (!overwriteConfirmed &&
                preferences.contains(key)) {
            dialog.setMessage(message + "\nName already exists. Overwrite?");
            overwriteConfirmed = true;
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("Overwrite");
            return;
        }

        try {
            // This writes into the platform JSON object that was handed in, adding the platform
            // button's current text under the platform preference key.
            platformJson.put("uastool.pref_platform_detect",
                    UASConfigSelector.getPlatformButton(configSelector).getText()
                            .toString());
            preset.put("Platform", platformJson);
            if (cameraJson != null) {
                preset.put("CameraComponent", cameraJson);
            }
        } catch (JSONException e) {
            // A JSON error is only logged; the preset is still written with whatever entries were
            // put before the error.
            Log.e("UASConfigSelector", "Error", e);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, preset.toString());
        editor.apply();

        if (configSelector.presetSource != null) {
            configSelector.presetSource.onListChanged();
        }
        configSelector.fitPresets();
        dialog.dismiss();
    }
}
