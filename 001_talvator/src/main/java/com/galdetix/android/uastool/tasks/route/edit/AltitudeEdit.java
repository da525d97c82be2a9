/*
 * Edits a point's altitude with a seek bar and minus and plus buttons, kept inside a configured
 * range. The value is shown converted by UasUnits next to a units label. configure must run before
 * the view is attached, because onAttachedToWindow reads point, altitude and the range to size the
 * seek bar and fill in the text. The stored altitude is the raw value, and the seek bar progress
 * is its offset above minAltitude, so progress 0 means minAltitude. Through MultiEdit's selector
 * the controls can stay locked until the user ticks the row.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.UasUnits;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.UASPoint;

public class AltitudeEdit extends MultiEdit {

    /**
     * Raw altitude. updateAltitudeState clamps it to [minAltitude, maxAltitude] after every user
     * change, while configure and setAltitude store it unchecked.
     */
    private float altitude;
    private UASPoint point;
    private float minAltitude;
    private float maxAltitude;
    private TextView altitudeLabel;
    private TextView unitsText;
    private TextView valueText;
    private SeekBar seekBar;
    private ImageButton minusButton;
    private ImageButton plusButton;

    public AltitudeEdit(Context context) {
        super(context);
    }

    public AltitudeEdit(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AltitudeEdit(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Clamps altitude and enables each button only while a step in its direction is still
     * possible, then syncs the text and the seek bar. Example: with min 10 and max 120, a minus
     * tap from 11 gives 10, which disables minus and sets progress 0. The int cast truncates, so a
     * value 10.7 above min shows as progress 10.
     */
    private void updateAltitudeState() {
        if (this.altitude > this.minAltitude) {
            this.minusButton.setEnabled(true);
        } else {
            this.altitude = this.minAltitude;
            this.minusButton.setEnabled(false);
        }
        if (this.altitude < this.maxAltitude) {
            this.plusButton.setEnabled(true);
        } else {
            this.altitude = this.maxAltitude;
            this.plusButton.setEnabled(false);
        }
        this.valueText.setText(String.valueOf(UasUnits.getDisplayAltitude(this.point, this.altitude, this.point.getAltitudeReference())));
        this.seekBar.setProgress((int) (this.altitude - this.minAltitude));
    }

    /**
     * Unlocking restores the white label and units and the lightBlue value colour. The buttons are
     * enabled here whether or not altitude sits at a bound.
     */
    @Override
    public void setLocked(boolean locked) {
        if (locked) {
            this.altitudeLabel.setTextColor(Color.GRAY);
            this.unitsText.setTextColor(Color.GRAY);
            this.valueText.setTextColor(Color.GRAY);
        } else {
            this.altitudeLabel.setTextColor(Color.WHITE);
            this.unitsText.setTextColor(Color.WHITE);
            this.valueText.setTextColor(getResources().getColor(PluginResources.Color2.lightBlue));
        }
        this.minusButton.setEnabled(!locked);
        this.seekBar.setEnabled(!locked);
        this.plusButton.setEnabled(!locked);
    }

    /**
     * Reads the altitude unit abbreviation and the point's reference again on each call, then
     * rewrites the value and progress. It does not clamp, change button states or resize the seek
     * bar.
     */
    @Override
    public void refresh() {
        this.unitsText.setText(unitsLabel());
        this.valueText.setText(String.valueOf(UasUnits.getDisplayAltitude(this.point, this.altitude, this.point.getAltitudeReference())));
        this.seekBar.setProgress((int) (this.altitude - this.minAltitude));
    }

    /** The altitude unit's abbreviation and the point's reference, AGL or HAL, in parentheses. */
    private String unitsLabel() {
        String abbrev = UASToolDropDownReceiver.getAltitudeUnit().getAbbrev();
        String loc = this.point.getAltitudeReference() == UASPoint.AltitudeReference.AGL ? "AGL" : "HAL";
        return "(" + abbrev + " " + loc + ")";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.altitudeLabel = findViewById(PluginResources.ViewIds.pointedit_text_alt);
        this.unitsText = findViewById(PluginResources.ViewIds.pointedit_units_alt);
        // In a layout editor preview this skips the calls that need point and the receiver.
        if (!isInEditMode()) {
            this.unitsText.setText(unitsLabel());
        }
        this.valueText = findViewById(PluginResources.ViewIds.pointedit_value_alt);
        if (!isInEditMode()) {
            this.valueText.setText(String.valueOf(UasUnits.getDisplayAltitude(this.point, this.altitude, this.point.getAltitudeReference())));
        }
        this.seekBar = findViewById(PluginResources.ViewIds.pointedit_seek_alt);
        // The range is max minus min, truncated to int. Example: min 5.5 and max 120 give 114.
        this.seekBar.setMax((int) (this.maxAltitude - this.minAltitude));
        this.seekBar.setProgress((int) (this.altitude - this.minAltitude));
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only drags are handled. The setProgress calls in updateAltitudeState and refresh
            // also fire this callback, but with fromUser false, so they cause no loop.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    AltitudeEdit.this.altitude = ((float) progress) + AltitudeEdit.this.minAltitude;
                    AltitudeEdit.this.updateAltitudeState();
                }
            }
        });
        this.minusButton = findViewById(PluginResources.ViewIds.pointedit_minus_alt);
        this.minusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Steps by 1.0 of the stored raw altitude, and updateAltitudeState then clamps the
                // result.
                AltitudeEdit.this.altitude = AltitudeEdit.this.altitude - 1.0f;
                AltitudeEdit.this.updateAltitudeState();
            }
        });
        this.plusButton = findViewById(PluginResources.ViewIds.pointedit_plus_alt);
        this.plusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AltitudeEdit.this.altitude = AltitudeEdit.this.altitude + 1.0f;
                AltitudeEdit.this.updateAltitudeState();
            }
        });
        // Comes last because setupSelector may call setLocked, which touches the buttons and seek
        // bar found above.
        setupSelector(findViewById(PluginResources.ViewIds.pointedit_select_alt), (CheckBox) findViewById(PluginResources.ViewIds.pointedit_select_alt_check));
    }

    /**
     * Only stores the values. The widgets take them in onAttachedToWindow, so a later call shows
     * only after refresh, and even then the seek bar's maximum stays as it was.
     */
    public void configure(float altitude, UASPoint point, float minAltitude, float maxAltitude, boolean active) {
        super.setActive(active);
        this.altitude = altitude;
        this.point = point;
        this.minAltitude = minAltitude;
        this.maxAltitude = maxAltitude;
    }

    /**
     * Returns the raw stored value widened to double, not the displayed conversion.
     */
    public double getAltitude() {
        return (double) this.altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = (float) altitude;
    }
}
