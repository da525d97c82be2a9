/*
 * Lets the user pick a UI scale percentage from 50 to 150 with a SeekBar, with the number shown
 * beside it. On attach it reads the stored "uastool.pref_ui_scale" string. Each user drag then
 * applies the new percentage at once through PrefDefaults.applyUiScale.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class UIScalePicker extends RelativeLayout {

    public static final String TAG = "UIScalePicker";

    private TextView valueText;
    private SeekBar seekBar;

    /**
     * Stays 0 in the layout editor, where preferences are not read; SeekBar then clamps the
     * resulting progress of -50 to 0.
     */
    private int scale;

    public UIScalePicker(Context context) {
        super(context);
    }

    public UIScalePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIScalePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setScale(int percent) {
        PrefDefaults.applyUiScale(percent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        valueText = findViewById(PluginResources.ViewIds.scale_value_text);
        if (!isInEditMode()) {
            SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
            String value = prefs.getString("uastool.pref_ui_scale", "100");
            // parseInt throws NumberFormatException if the stored text is not a whole number. The
            // label shows the stored text as it is.
            scale = Integer.parseInt(value);
            valueText.setText(value);
        }
        seekBar = findViewById(PluginResources.ViewIds.scale_seek);
        // The SeekBar counts from 0 to 50, and the scale is progress plus 50. A stored "120" sets
        // progress 70, and dragging to 30 applies 80.
        seekBar.setMax(50);
        seekBar.setProgress(scale - 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags apply a scale; the starting setProgress runs before this
                // listener is installed, so it does not call applyUiScale.
                if (b) {
                    UIScalePicker.this.valueText.setText(String.valueOf(i + 50));
                    setScale(i + 50);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
