/*
 * Edits one boolean, clockwise, through a check box. configure must run before attach, because
 * onAttachedToWindow copies the value into the box. Only taps on the box update the field, so a
 * setClockwise call after attach leaves the box as it was. setupSelector either hides the selector
 * or locks the row until its select box is ticked.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

public class OrbitClockwiseEdit extends MultiEdit {

    private boolean clockwise;
    private TextView label;
    private CheckBox valueCheck;

    public OrbitClockwiseEdit(Context context) {
        super(context);
    }

    public OrbitClockwiseEdit(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OrbitClockwiseEdit(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Called from the click listener, after the box has already toggled, so it stores the new
     * checked state.
     */
    private void readCheckState() {
        this.clockwise = this.valueCheck.isChecked();
    }

    @Override
    public void setLocked(boolean locked) {
        if (locked) {
            this.label.setTextColor(Color.GRAY);
        } else {
            this.label.setTextColor(Color.WHITE);
        }
        this.valueCheck.setEnabled(!locked);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.label = findViewById(PluginResources.ViewIds.orbitedit_text_clockwise);
        this.valueCheck = findViewById(PluginResources.ViewIds.orbitedit_value_clockwise);
        // setChecked does not fire the click listener set just after it, so this seeding does not
        // call readCheckState.
        this.valueCheck.setChecked(this.clockwise);
        this.valueCheck.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                readCheckState();
            }
        });
        // Comes after label and valueCheck are found, because setupSelector may call setLocked,
        // which uses both.
        setupSelector(findViewById(PluginResources.ViewIds.orbitedit_select_clockwise), (CheckBox) findViewById(PluginResources.ViewIds.orbitedit_select_clockwise_check));
    }

    public void configure(boolean clockwise, boolean active) {
        super.setActive(active);
        this.clockwise = clockwise;
    }

    public boolean getClockwise() {
        return this.clockwise;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }
}
