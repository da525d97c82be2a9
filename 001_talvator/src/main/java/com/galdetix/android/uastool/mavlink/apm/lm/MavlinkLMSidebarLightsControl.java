/*
 * Shows a sidebar panel where the user picks a light brightness from 0 to 100 in steps of 25 and
 * toggles between two light-type labels, then reports the choice to a listener. setup must run
 * before the view is attached, because onAttachedToWindow reads the stored state object and sizes
 * the seek bar from the max that setup fills in. Attaching looks up the child views, wires the
 * seek bar, the plus/minus buttons and the OK/Cancel buttons, and loads the current brightness and
 * type from the state object. Edits only change brightness and visibilityIndex, and updateViews
 * keeps the controls in sync; the listener is called only from OK or Cancel.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.MavlinkLmDialect;

import com.galdetix.android.uastool.plugin.PluginResources;

public class MavlinkLMSidebarLightsControl extends RelativeLayout {
    /**
     * Indexed by visibilityIndex; the same index is loaded from getLedType and handed to the
     * listener on OK.
     */
    private final String[] visibilityLabels =  { "IR", "Visible" };
    private int visibilityIndex;

    private final int[] brightnessSteps =  { 0, 25, 50, 75, 100 };
    /**
     * Taken from the first two entries, 25 - 0 = 25; plus/minus and rounding use it, so the array
     * must stay evenly spaced for results to land on entries.
     */
    private final int brightnessStep = brightnessSteps[1] - brightnessSteps[0];
    /**
     * Both stay 0 until setup copies the first and last step entries.
     */
    private int minBrightness;
    private int maxBrightness;

    private int brightness;

    private TextView percentText;
    public Button visibilityButton;

    private SeekBar seekBar;
    private ImageButton minusButton;
    private ImageButton plusButton;

    private MavlinkLmDialect lightsState;
    private MavlinkLMButtonBarWidget.NavLightsListener listener;


    public MavlinkLMSidebarLightsControl(Context context) {
        super(context);
    }

    public MavlinkLMSidebarLightsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MavlinkLMSidebarLightsControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clamps brightness into [min, max], disabling minus at the bottom and plus at the top; e.g.
     * 100 with max 100 fails the second test, stays 100 and disables plus. It then refreshes the
     * label and the seek bar.
     */
    private void updateViews() {
        if (brightness > minBrightness) {
            minusButton.setEnabled(true);
        } else {
            brightness = minBrightness;
            minusButton.setEnabled(false);
        }

        if (brightness < maxBrightness) {
            plusButton.setEnabled(true);
        } else {
            brightness = maxBrightness;
            plusButton.setEnabled(false);
        }

        percentText.setText(brightness + "%");
        // A programmatic setProgress reports fromUser false, which the seek bar listener ignores,
        // so this does not loop back.
        seekBar.setProgress(brightness);
    }
    
    /**
     * Rounds to the nearest multiple of step, with ties going down: step 25, value 62 gives
     * remainder 12, which is not over 12, so 50; value 63 gives remainder 13, so 3 * 25 = 75.
     */
    private int roundToStep(int step, int value) {
        int remainder = value % step;
        int percent = value / step;
        //round up
        if (remainder > (step / 2)) {
            percent += 1;
            return percent * step;
        }

        //round down
        return percent * step;
    }

    /**
     * Call before the view is attached; the bounds come from the ends of brightnessSteps.
     */
    public void setup(MavlinkLmDialect lightsState, MavlinkLMButtonBarWidget.NavLightsListener listener) {
        this.lightsState = lightsState;
        this.listener = listener;
        this.minBrightness = brightnessSteps[0];
        this.maxBrightness = brightnessSteps[brightnessSteps.length - 1];
    }

    public void cycleVisibility() {
        // Wraps around the label count, so with two labels the index goes 0, 1, 0.
        visibilityIndex = ++visibilityIndex % visibilityLabels.length;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        percentText = (TextView) findViewById(PluginResources.ViewIds.light_brightness_percent);

        this.visibilityButton = (Button) findViewById(PluginResources.ViewIds.light_visibility_button);
        this.visibilityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleVisibility();
                visibilityButton.setText(visibilityLabels[visibilityIndex]);
            }
        });

        seekBar = (SeekBar) MavlinkLMSidebarLightsControl.this.findViewById(PluginResources.ViewIds.lights_seek);
        // The range is 0 to max, so progress can be read directly as a percent.
        seekBar.setMax(maxBrightness);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by code, such as those from updateViews and the initial load.
                if (!fromUser) {
                    return;
                }

                // Snaps a drag to a step; e.g. progress 40 has remainder 15 > 12, so it becomes
                // 50.
                brightness = roundToStep(brightnessStep, progress);
                updateViews();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        minusButton = (ImageButton) MavlinkLMSidebarLightsControl.this.findViewById(PluginResources.ViewIds.lights_minus);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 25 only while above the lowest entry; updateViews then re-clamps
                // and resets button states.
                if (brightness > brightnessSteps[0]) {
                    brightness -= brightnessStep;
                    updateViews();
                }
            }
        });

        plusButton = (ImageButton) MavlinkLMSidebarLightsControl.this.findViewById(PluginResources.ViewIds.lights_plus);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brightness < brightnessSteps[brightnessSteps.length - 1]) {
                    brightness += brightnessStep;
                    updateViews();
                }
            }
        });

        Button okButton = (Button) MavlinkLMSidebarLightsControl.this.findViewById(PluginResources.ViewIds.light_brightness_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //set the light values.
                listener.onLightsChanged(brightness, visibilityIndex, true);
            }
        });

        Button cancelButton = (Button) MavlinkLMSidebarLightsControl.this.findViewById(PluginResources.ViewIds.light_brightness_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports zero brightness and index with the flag false instead of the edited
                // values.
                listener.onLightsChanged(0, 0, false);
            }
        });

        // Before showing the view, grab the latest state of the lights and apply it.
        setVisibilityIndex(this.lightsState.getLedType());
        visibilityButton.setText(this.visibilityLabels[visibilityIndex]);

        // Taken as stored, without rounding; roundToStep only runs on a later drag.
        this.brightness = this.lightsState.getBrightness();
        seekBar.setProgress(brightness);
        percentText.setText(this.brightness + "%");
    }

    /**
     * Stored without a range check and used directly to index visibilityLabels when the button
     * text is set.
     */
    public void setVisibilityIndex(int index) {
        visibilityIndex = index;
    }
}
