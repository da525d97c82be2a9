/*
 * Wraps a SeekBar running from 0 to 100 with a text label showing its value, starting at the
 * public progress field. Every SeekBar event is forwarded to the optional changeListener. progress
 * is read only in onAttachedToWindow, so it must be set before the view is attached, and dragging
 * does not write back to it.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

public class RangeInput extends RelativeLayout {

    public static final String TAG = "RangeInput";

    public int progress;

    private TextView valueText;
    private SeekBar seekBar;

    public SeekBar.OnSeekBarChangeListener changeListener;

    public RangeInput(Context context) {
        super(context);
    }

    public RangeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        valueText = findViewById(PluginResources.ViewIds.scale_value_text);
        // In the layout editor the label is left as the layout defines it.
        if (!isInEditMode()) {
            valueText.setText(String.valueOf(progress));
        }
        seekBar = findViewById(PluginResources.ViewIds.scale_seek);
        seekBar.setMax(100);
        // setProgress runs before the listener is installed, so the starting value is never
        // reported to changeListener.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label follows only user changes; a later setProgress from code reaches
                // changeListener but leaves the label unchanged.
                if (b) {
                    RangeInput.this.valueText.setText(String.valueOf(i));
                }
                // changeListener is checked on every event, so it can be set or cleared at any
                // time after attach.
                if (changeListener != null) {
                    changeListener.onProgressChanged(seekBar, i, b);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
}
