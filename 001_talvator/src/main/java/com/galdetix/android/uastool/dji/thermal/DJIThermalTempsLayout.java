package com.galdetix.android.uastool.dji.thermal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * The thermal camera's isotherm: on or off, and its low, middle and high temperatures, each set
 * within the camera's range (getThermalIsoTempMin .. getThermalIsoTempMax).
 */
public class DJIThermalTempsLayout extends LinearLayout {
    private static final String[] LABELS = {"Low", "Middle", "High"};

    public DJIThermalTempsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the isotherm of the item's thermal camera. */
    public void setPlatform(UASItem platform) {
        removeAllViews();
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null || platform == null)
            return;
        final CheckBox enabled = new CheckBox(getContext());
        enabled.setText("Isotherm");
        enabled.setChecked(connection.getThermalIsoEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
                if (c != null)
                    c.setThermalIsoEnabled(isChecked);
            }
        });
        addView(enabled);
        final int min = connection.getThermalIsoTempMin();
        final int max = Math.max(min, connection.getThermalIsoTempMax());
        final String units = connection.getThermalIsoTempUnits();
        addRow(0, min, max, connection.getThermalIsoTempLow(), units);
        addRow(1, min, max, connection.getThermalIsoTempMid(), units);
        addRow(2, min, max, connection.getThermalIsoTempHigh(), units);
    }

    private void addRow(final int index, final int min, int max, int value, final String units) {
        final TextView label = new TextView(getContext());
        addView(label);
        final SeekBar seek = new SeekBar(getContext());
        seek.setMax(max - min);
        seek.setProgress(Math.min(max, Math.max(min, value)) - min);
        label.setText(LABELS[index] + ": " + (seek.getProgress() + min) + " " + units);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(LABELS[index] + ": " + (progress + min) + " " + units);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
                if (c == null)
                    return;
                final int temp = seekBar.getProgress() + min;
                if (index == 0)
                    c.setThermalIsoTempLow(temp);
                else if (index == 1)
                    c.setThermalIsoTempMid(temp);
                else
                    c.setThermalIsoTempHigh(temp);
            }
        });
        addView(seek);
    }
}
