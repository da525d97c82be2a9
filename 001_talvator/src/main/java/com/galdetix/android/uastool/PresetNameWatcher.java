/*
 * Resets the save-preset dialog each time the name text changes. It drops any pending overwrite
 * confirmation held by PresetSaveListener, restores the dialog's original prompt and sets the
 * positive button back to the plugin's save label, so an edited name is checked for a clash again.
 */
package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.galdetix.android.uastool.plugin.PluginResources;

class PresetNameWatcher implements TextWatcher {

    final PresetSaveListener saveListener;

    PresetNameWatcher(PresetSaveListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        saveListener.overwriteConfirmed = false;
        saveListener.dialog.setMessage(saveListener.message);
        saveListener.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
                UASToolDropDownReceiver.getPluginString(
                        PluginResources.StringIds.save));

    }
}
