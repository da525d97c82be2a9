/*
 * Keeps one boolean, read by getTakeoff, and shows it as a labelled checkbox. setup or setTakeoff
 * must set it before the view is attached, because onAttachedToWindow copies it into the checkbox
 * only once. That method then installs a click listener that copies each new checked state back.
 * setLocked greys the label and disables the checkbox; it uses view fields assigned in
 * onAttachedToWindow, so it cannot run before attachment.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

public class TakeoffEdit extends MultiEdit {

    /**
     * This is the source of truth for getTakeoff; refresh is empty, so setTakeoff after attachment
     * leaves the checkbox showing the old state.
     */
    private boolean takeoffOn;

    private TextView takeoffLabel;
    private CheckBox takeoffCheckBox;

    public TakeoffEdit(Context context) {
        super(context);
    }

    public TakeoffEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeoffEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void handleClick(TakeoffEdit rcLossEdit) {
        rcLossEdit.readCheckState();
    }

    // Read values from the UI.
    private void readCheckState() {
        // Called after the checkbox toggles on a click, so it captures the new state.
        takeoffOn = takeoffCheckBox.isChecked();
    }

    // Nothing to refresh for this control.
    @Override
    public void refresh() {
    }

    @Override
    public void setLocked(boolean locked) {
        if(locked) {
            takeoffLabel.setTextColor(Color.GRAY);
        } else {
            takeoffLabel.setTextColor(Color.WHITE);
        }
        takeoffCheckBox.setEnabled(!locked);
    }

    //
    // Activate interface.
    //

    // Get current check state.
    public boolean getTakeoff() {
        return takeoffOn;
    }

    // Activate interface.
    public void setup(boolean isOn, boolean locked) {
        // The locked flag is passed to the base class's setActive; isOn is only stored.
        super.setActive(locked);
        takeoffOn = isOn;
    }

    //
    // Initialize the GUI the first time this layout gets attached to our parent.
    //

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Locate GUI elements in the layout.
        takeoffLabel = (TextView) this.findViewById(PluginResources.ViewIds.pointedit_text_takeoff);
        takeoffCheckBox = (CheckBox) this.findViewById(PluginResources.ViewIds.pointedit_value_takeoff);

        // Set defaults.
        takeoffCheckBox.setChecked(takeoffOn);
        // setChecked just above does not fire this click listener, so the initial copy does not
        // call readCheckState.
        takeoffCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeoffEdit.handleClick(TakeoffEdit.this);
            }
        });

        // Attach the checkbox.
        RelativeLayout selectLayout = (RelativeLayout) this.findViewById(PluginResources.ViewIds.pointedit_select_takeoff);
        CheckBox selectCheck = (CheckBox) this.findViewById(PluginResources.ViewIds.pointedit_select_takeoff_check);
        setupSelector(selectLayout, selectCheck);
    }

    public void setTakeoff(boolean isOn) {
        takeoffOn = isOn;
    }
}
