/*
 * Opens a choice dialog listing the adapter's entries when a camera-setting button is tapped.
 * ChoiceDialogClickListener later reads this listener's settings view and button back from its
 * fields to apply the chosen position.
 */
package com.galdetix.android.uastool.dji.camera;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import talvator.UASTool.AlertDialogBuilder;

class ChoiceClickListener implements View.OnClickListener {

    final DJICameraSettingsView settingsView;
    final ArrayAdapter<String> adapter;
    final Button button;

    ChoiceClickListener(DJICameraSettingsView view, ArrayAdapter<String> arrayAdapter, Button button) {
        this.settingsView = view;
        this.adapter = arrayAdapter;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        new AlertDialogBuilder(settingsView.getController())
                .setAdapter(adapter, new ChoiceDialogClickListener(this))
                .create().show();
    }

}
