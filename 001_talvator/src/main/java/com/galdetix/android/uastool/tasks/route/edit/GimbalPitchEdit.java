/*
 * Edits an optional gimbal pitch from -90 to 0 degrees through a text field and a seek bar kept in
 * step, behind an enable check box. A null gimbalPitch means no pitch. Unchecking the box clears
 * it and hides the field, seek bar and degree sign. Checking the box shows them and fills in
 * defaultPitch when there is no value. configure must run before the view is attached, since
 * onAttachedToWindow seeds the widgets from gimbalPitch.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.utils.FullRangeSeekBar;
import com.galdetix.android.uastool.utils.PerimeterScreen;
import com.galdetix.android.util.e;

public class GimbalPitchEdit extends MultiEdit {

    private TextView label;
    private CheckBox enableCheck;
    private EditText pitchField;
    private FullRangeSeekBar pitchSeekBar;
    private TextView degreeSymbol;
    /**
     * Null while disabled; otherwise the pitch in degrees, written by the text watcher from the
     * field's text.
     */
    private Integer gimbalPitch;
    /**
     * Written into the field when the box is checked with no pitch, and passed to parseOrDefault
     * as its fallback.
     */
    private Integer defaultPitch;

    public GimbalPitchEdit(Context context) {
        super(context);
    }

    public GimbalPitchEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalPitchEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyVisibility(boolean visible) {
        if (visible) {
            this.pitchField.setVisibility(View.VISIBLE);
            this.pitchSeekBar.setVisibility(View.VISIBLE);
            this.degreeSymbol.setVisibility(View.VISIBLE);
        } else {
            this.pitchField.setVisibility(View.GONE);
            this.pitchSeekBar.setVisibility(View.GONE);
            this.degreeSymbol.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the field, the seek bar follows only the lock and not the check box.
     */
    @Override
    public void setLocked(boolean locked) {
        this.enableCheck.setEnabled(!locked);
        // The field follows both the check box and the lock. The label is shown in its locked color
        // when either locked or unchecked.
        this.pitchField.setEnabled(!locked && this.enableCheck.isChecked());
        if (locked || !this.enableCheck.isChecked()) {
            this.label.setTextColor(Color.GRAY);
        } else {
            this.label.setTextColor(Color.WHITE);
        }
        this.pitchSeekBar.setEnabled(!locked);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.enableCheck = findViewById(PluginResources.ViewIds.gimbal_pitch_enable);
        this.label = findViewById(PluginResources.ViewIds.gimbal_pitch_label);
        this.pitchSeekBar = findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar);
        this.pitchField = findViewById(PluginResources.ViewIds.gimbal_pitch);
        this.degreeSymbol = findViewById(PluginResources.ViewIds.gimbal_degree_symbol);
        InputFilter[] inputFilterArr = new InputFilter[1];
        // Typed text is limited by a range filter given the bounds "-90" and "0" as strings.
        inputFilterArr[0] = new PerimeterScreen.RangeInputFilter("-90", "0");
        this.pitchField.setFilters(inputFilterArr);
        this.pitchField.addTextChangedListener(new e() {
            public void afterTextChanged(Editable s) {
                // An emptied field counts as 0, not null, so the pitch stays set while the user
                // retypes.
                if (s.length() == 0) {
                    GimbalPitchEdit.this.gimbalPitch = Integer.valueOf(0);
                } else {
                    // parseOrDefault receives defaultPitch as its fallback for text it cannot turn
                    // into a number.
                    GimbalPitchEdit.this.gimbalPitch = NumberParser.parseOrDefault(s.toString(), GimbalPitchEdit.this.defaultPitch);
                }
                if (GimbalPitchEdit.this.gimbalPitch != null) {
                    GimbalPitchEdit.this.pitchSeekBar.setProgress(GimbalPitchEdit.this.gimbalPitch.intValue());
                }
                // Puts the cursor back at the end, since setText calls from the seek bar or check
                // listener reset the selection.
                GimbalPitchEdit.this.pitchField.setSelection(s.length());
            }
        });
        this.enableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyVisibility(isChecked);
                GimbalPitchEdit.this.pitchField.setEnabled(isChecked);
                // The default is written when the field is empty or no pitch is set. That setText
                // fires the watcher, which sets gimbalPitch from the text. Example: with
                // defaultPitch -45 and gimbalPitch null, checking the box writes "-45", and the
                // watcher sets gimbalPitch and the progress to -45.
                if (GimbalPitchEdit.this.pitchField.getText().length() == 0 || GimbalPitchEdit.this.gimbalPitch == null) {
                    GimbalPitchEdit.this.pitchField.setText(String.valueOf(GimbalPitchEdit.this.defaultPitch));
                    GimbalPitchEdit.this.pitchSeekBar.setProgress(GimbalPitchEdit.this.defaultPitch.intValue());
                }
                if (GimbalPitchEdit.this.gimbalPitch != null) {
                    GimbalPitchEdit.this.pitchSeekBar.setProgress(GimbalPitchEdit.this.gimbalPitch.intValue());
                }
                // The pitch is cleared last, after the block above may have filled the field, so
                // getGimbalPitch returns null while the field keeps its text.
                if (!isChecked) {
                    GimbalPitchEdit.this.pitchField.setEnabled(false);
                    GimbalPitchEdit.this.gimbalPitch = null;
                }
            }
        });
        // Progress equals the pitch in degrees with no offset, so it can be passed straight to and
        // from the field.
        this.pitchSeekBar.setMin(-90);
        this.pitchSeekBar.setMax(0);
        this.pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag writes the field and the watcher then updates gimbalPitch. Progress set
                // from code is ignored here, so the watcher and the seek bar do not loop.
                if (fromUser) {
                    GimbalPitchEdit.this.pitchField.setText(String.valueOf(progress));
                }
            }
        });
        // Runs after the listeners are attached. setText fires the watcher, and setChecked fires
        // the check listener if it changes the box's state, and both sync the seek bar from
        // gimbalPitch.
        if (this.gimbalPitch != null) {
            this.pitchField.setText(String.valueOf(this.gimbalPitch));
            this.enableCheck.setChecked(true);
            this.pitchSeekBar.setProgress(this.gimbalPitch.intValue());
        }
        // With no pitch, the value widgets start hidden even though the check listener has not
        // run.
        applyVisibility(this.gimbalPitch != null);
    }

    /**
     * Only stores the values. defaultPitch is boxed into the Integer field, and the widgets read
     * both in onAttachedToWindow.
     */
    public void configure(int defaultPitch, Integer currentPitch, boolean active) {
        super.setActive(active);
        this.defaultPitch = defaultPitch;
        this.gimbalPitch = currentPitch;
    }

    public Integer getGimbalPitch() {
        return this.gimbalPitch;
    }

    public void setGimbalPitch(Integer gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }
}
