/*
 * Edit panel with a reticle text size spinner and an LRF switch. Each change is written straight
 * to shared preferences, and preference changes are applied back to the controls.
 * onAttachedToWindow must run before setCallbacks. It builds the five text size options, connects
 * the spinner and switch listeners, and registers for preference changes. setCallbacks then loads
 * the current values from UiPrefManager and hides the switch when the host has no LRF.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Arrays;

public class ReticleEdit extends DrawerEdit {
    public static final String TAG = "ReticleEdit";

    private Switch lrfSwitch;
    private PluginSpinner textSizeSpinner;

    /**
     * Built on attach from the fixed sizes 8 to 16 in steps of 2; a list position and a size map
     * one to one.
     */
    private ArrayList<Integer> textSizeOptions;

    public ReticleEdit(Context context) {
        super(context);
    }

    public ReticleEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReticleEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Updates the switch and stores the value under the same key that onSharedPreferenceChanged
     * watches.
     */
    private void applyLrfOn(boolean lrfOn) {
        lrfSwitch.setChecked(lrfOn);
        UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_lrf_on", lrfOn).apply();
    }

    private void applyTextSize(int textSize) {
        // The spinner position is looked up from the size value, so textSizeOptions must already
        // exist from onAttachedToWindow.
        textSizeSpinner.setSelection(textSizeOptions.indexOf(textSize));
        UASToolDropDownReceiver.getSharedPrefs().edit().putInt("uastool.pref_ui_reticle_textsize", textSize).apply();
    }

    @Override
    public void setCallbacks(UASItem host, DrawerEditCallback callback) {
        super.setCallbacks(host, callback);

        // Uses lrfSwitch and textSizeOptions, which are only assigned on attach, and the host that
        // super.setCallbacks has just stored.
        applyTextSize(UiPrefManager.reticleTextSize);
        // Without an LRF the switch is removed from layout rather than disabled.
        if (this.host.hasLrf()) {
            lrfSwitch.setChecked(UiPrefManager.lrfOn);
        } else {
            lrfSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!this.isInEditMode()) {
            // The adapter inflates its rows with the plugin context, not the view's own context.
            Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

            Integer[] test = new Integer[] {8, 10, 12, 14, 16};
            textSizeOptions = new ArrayList<>(Arrays.asList(test));

            textSizeSpinner = this.findViewById(PluginResources.ViewIds.reticle_edit_textsize_spinner);
            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(context, PluginResources.Layout.spinner_drawer_view, textSizeOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            textSizeSpinner.setAdapter(adapter);
            textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected position indexes the same list the adapter shows, so it maps
                    // back to the chosen size.
                    applyTextSize(textSizeOptions.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            lrfSwitch = this.findViewById(PluginResources.ViewIds.reticle_edit_lrf_switch);
            lrfSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each toggle is saved to preferences at once.
                    applyLrfOn(b);
                }
            });

            this.setButtons(false, false, true);

            UiPrefManager.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UiPrefManager.removeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // A null key skips both checks; other keys only reach the parent's handler.
        if (key != null) {
            if (key.equals("uastool.pref_ui_lrf_on")) {
                // Re-applies the value cached in UiPrefManager, which keeps the control in step
                // when the preference is changed elsewhere.
                applyLrfOn(UiPrefManager.lrfOn);
            } else if (key.equals("uastool.pref_ui_reticle_textsize")) {
                applyTextSize(UiPrefManager.reticleTextSize);
            }
        }
    }
}
