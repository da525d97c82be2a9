/*
 * Edits an integer speed with a seek bar and minus and plus buttons, keeping it between a minimum
 * and maximum given by setup. setup must run before the view is attached, because the seek bar
 * range is set only in onAttachedToWindow. The seek bar works on an offset: its range is maxSpeed
 * - minSpeed and its progress is speed - minSpeed. Each user change writes speed and then calls
 * updateControls, which clamps it, enables or disables the buttons at the ends, and redraws both
 * the number (converted by UasUnits.toDisplaySpeed) and the bar.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.UasUnits;

import com.galdetix.android.uastool.plugin.PluginResources;

public class SpeedEdit extends MultiEdit {

    /**
     * Kept in the unit that UasUnits.toDisplaySpeed converts from; only the labels show converted
     * values.
     */
    private int speed;

    private int minSpeed;
    private int maxSpeed;

    private TextView titleLabel;
    private TextView unitsLabel;
    private TextView valueLabel;
    private SeekBar seekBar;
    private ImageButton minusButton;
    private ImageButton plusButton;

    public SpeedEdit(Context context) {
        super(context);
    }

    public SpeedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Functions to provide access to outer class variables.
    static int getMinSpeed(SpeedEdit speedEdit) {
        return speedEdit.minSpeed;
    }
    static int readSpeed(SpeedEdit speedEdit) {
        return speedEdit.speed;
    }
    static void writeSpeed(SpeedEdit speedEdit, int speed) {
        speedEdit.speed = speed;
    }

    /**
     * This and the static accessors above let the anonymous listeners in onAttachedToWindow read
     * and change this instance's private state.
     */
    static void refreshControls(SpeedEdit speedEdit) {
        speedEdit.updateControls();
    }

    // Update controls and values in the UI to reflect current settings.
    private void updateControls() {
        // Check the bounds of the current values and set enabled state of controls accordingly.
        if(speed > minSpeed) {
            minusButton.setEnabled(true);
        } else {
            // At or below the minimum, speed is pulled up to minSpeed and minus is disabled; at or
            // above the maximum it is pulled down to maxSpeed and plus is disabled. For example,
            // with a range of 5..20, pressing minus at 5 writes 4, and this turns it back to 5
            // with minus off. If minSpeed equals maxSpeed, both buttons end up disabled.
            speed = minSpeed;
            minusButton.setEnabled(false);
        }
        if(speed < maxSpeed) {
            plusButton.setEnabled(true);
        } else {
            speed = maxSpeed;
            plusButton.setEnabled(false);
        }
        valueLabel.setText(String.valueOf(UasUnits.toDisplaySpeed(speed)));
        // This setProgress call reports fromUser as false, so the seek bar listener does not write
        // speed again.
        seekBar.setProgress(speed - minSpeed);
    }

    @Override
    public void setLocked(boolean locked) {
        if(locked) {
            titleLabel.setTextColor(Color.GRAY);
            unitsLabel.setTextColor(Color.GRAY);
            valueLabel.setTextColor(Color.GRAY);
        } else {
            titleLabel.setTextColor(Color.WHITE);
            unitsLabel.setTextColor(Color.WHITE);
            valueLabel.setTextColor(getResources().getColor(PluginResources.Color2.lightBlue));
        }
        minusButton.setEnabled(!locked);
        seekBar.setEnabled(!locked);
        plusButton.setEnabled(!locked);
    }

    //
    // Activate interface.
    //


    // Refresh the GUI controls, including the speed units label.
    @Override
    public void refresh() {
        // Redraws the unit label and value after the speed unit may have changed; it neither
        // clamps speed nor resets the seek bar range.
        unitsLabel.setText("(" + UasUnits.getSpeedUnitLabel() + ")");
        valueLabel.setText(String.valueOf(UasUnits.toDisplaySpeed(speed)));
        seekBar.setProgress(speed - minSpeed);
    }

    // Get current speed.
    public int getSpeed() {
        return speed;
    }

    // Activate interface.
    public void setup(int speed, int minSpeed, int maxSpeed, boolean locked) {
        // Only stores the values; views that are already attached keep their old range until they
        // are attached again.
        super.setActive(locked);
        this.speed = speed;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    //
    // Initialize the GUI the first time this layout gets attached to our parent.
    //

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Locate GUI elements in the layout.
        titleLabel = (TextView) this.findViewById(PluginResources.ViewIds.pointedit_text_speed);
        unitsLabel = (TextView) this.findViewById(PluginResources.ViewIds.pointedit_units_speed);
        valueLabel = (TextView) this.findViewById(PluginResources.ViewIds.pointedit_value_speed);
        seekBar = (SeekBar) this.findViewById(PluginResources.ViewIds.pointedit_seek_speed);
        minusButton = (ImageButton) this.findViewById(PluginResources.ViewIds.pointedit_minus_speed);
        plusButton = (ImageButton) this.findViewById(PluginResources.ViewIds.pointedit_plus_speed);

        // Set defaults.
        unitsLabel.setText("(" + UasUnits.getSpeedUnitLabel() + ")");
        valueLabel.setText(String.valueOf(UasUnits.toDisplaySpeed(speed)));
        // For example, minSpeed 5, maxSpeed 20 and speed 12 give a bar of 0..15 at progress 7.
        seekBar.setMax(maxSpeed - minSpeed);
        seekBar.setProgress(speed - minSpeed);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Catch the SeekBar when it was touched.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic progress changes such as the ones updateControls and
                // refresh make.
                if(fromUser) {
                    // Turns the offset back into a speed: with minSpeed 5, progress 10 gives 15.
                    SpeedEdit.writeSpeed(SpeedEdit.this, progress + SpeedEdit.getMinSpeed(SpeedEdit.this));
                    SpeedEdit.refreshControls(SpeedEdit.this);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by one unit of the stored speed, not of the displayed unit; updateControls
                // then clamps the result.
                SpeedEdit.writeSpeed(SpeedEdit.this, SpeedEdit.readSpeed(SpeedEdit.this) - 1);
                SpeedEdit.refreshControls(SpeedEdit.this);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedEdit.writeSpeed(SpeedEdit.this, SpeedEdit.readSpeed(SpeedEdit.this) + 1);
                SpeedEdit.refreshControls(SpeedEdit.this);
            }
        });

        // Attach the checkbox.
        RelativeLayout selectLayout = (RelativeLayout) this.findViewById(PluginResources.ViewIds.pointedit_select_speed);
        CheckBox selectCheck = (CheckBox) this.findViewById(PluginResources.ViewIds.pointedit_select_speed_check);
        setupSelector(selectLayout, selectCheck);
    }

    /**
     * Stores the value unclamped and without updating the controls.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
