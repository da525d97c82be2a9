/*
 * A settings row with a label, a value, a cog button and an edit field. `bind` stores the
 * setting's name, unit, key and click handler. `onAttachedToWindow` then finds the child views and
 * applies that stored data, so `bind` has to come before the view is attached. `setText` puts a
 * value into both the edit field and the unit-suffixed value view.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class CogWheelSettingsLine extends LinearLayout {
    public TextView label;
    public TextView valueView;
    public ImageButton settingsButton;
    public EditText editField;

    String unit;
    String settingName, settingKey;
    View.OnClickListener clickListener;

    public CogWheelSettingsLine(final Context context) {
        super(context);
    }

    public CogWheelSettingsLine(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public CogWheelSettingsLine(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CogWheelSettingsLine(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores values. Nothing reaches the child views until `onAttachedToWindow` runs, so
     * calling `bind` after attachment changes nothing on screen until the next attach.
     */
    public void bind(String name, String unit, String key, OnClickListener listener)
    {
        this.settingName = name;
        this.settingKey = key;
        this.clickListener = listener;
        this.unit = unit;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.label = (TextView) findViewById(PluginResources.ViewIds.cogwheel_text);
        this.valueView = (TextView) findViewById(PluginResources.ViewIds.cogwheel_value);
        this.settingsButton = (ImageButton) findViewById(PluginResources.ViewIds.cogwheel_button);
        this.editField  = (EditText) findViewById(PluginResources.ViewIds.cogwheel_edit);
        label.setSelectAllOnFocus(true);
        // For `bind("Speed", "m/s", ...)` the label reads "Speed (m/s)"; a null unit would show as
        // "null".
        label.setText(settingName+" ("+unit+")");
        settingsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().onCogWheelLongClick(settingName, settingKey);
                // Returning true consumes the long press, so the short-click listener set below
                // does not also fire for it.
                return true;
            }
        });
        settingsButton.setOnClickListener(this.clickListener);

        Log.d("xception","attached completed");
    }

    /**
     * Relies on the child views found in `onAttachedToWindow`; before that, `editField` and
     * `valueView` are still null. The value view adds the unit with no space, so "12" with unit
     * "m" shows "12m" while the edit field holds just "12".
     */
    public void setText(String text)
    {
        editField.setText(text);
        valueView.setText(text + unit);
    }
}
