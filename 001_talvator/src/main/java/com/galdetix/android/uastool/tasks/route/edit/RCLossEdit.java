/*
 * Holds one on/off flag and edits it through a labelled checkbox. The flag is given by setup or
 * setRCLossIsOn before the view is attached. onAttachedToWindow then finds the label and checkbox,
 * copies the flag into the checkbox, and wires a click listener that copies the checked state
 * back; getRCLossIsOn returns that flag. setLocked greys the label and disables the checkbox, and
 * it reads view fields that stay null until onAttachedToWindow has run.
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

public class RCLossEdit extends MultiEdit {

    /**
     * This is the value callers read; the checkbox only mirrors it when the view is attached, so
     * later setRCLossIsOn calls do not move the checkbox.
     */
    private boolean rcLossOn;

    private TextView lossLabel;
    private CheckBox lossCheckBox;

    public RCLossEdit(Context context) {
        super(context);
    }

    public RCLossEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCLossEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void handleClick(RCLossEdit rcLossEdit) {
        rcLossEdit.readCheckState();
    }

    // Read values from the UI.
    private void readCheckState() {
        // Runs from the click listener after the checkbox has toggled itself, so it stores the new
        // state.
        rcLossOn = lossCheckBox.isChecked();
    }

    // Nothing to refresh for this control.
    @Override
    public void refresh() {
    }

    @Override
    public void setLocked(boolean locked) {
        if(locked) {
            lossLabel.setTextColor(Color.GRAY);
        } else {
            lossLabel.setTextColor(Color.WHITE);
        }
        lossCheckBox.setEnabled(!locked);
    }

    //
    // Activate interface.
    //

    // Get current check state.
    public boolean getRCLossIsOn() {
        return rcLossOn;
    }

    // Activate interface.
    public void setup(boolean isOn, boolean locked) {
        // Stores the flag without touching the checkbox, so it must run before attachment for the
        // checkbox to start in this state.
        super.setActive(locked);
        rcLossOn = isOn;
    }

    //
    // Initialize the GUI the first time this layout gets attached to our parent.
    //

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Locate GUI elements in the layout.
        lossLabel = (TextView) this.findViewById(PluginResources.ViewIds.wayedit_text_rcloss);
        lossCheckBox = (CheckBox) this.findViewById(PluginResources.ViewIds.wayedit_value_rcloss);

        // Set defaults.
        lossCheckBox.setChecked(rcLossOn);
        lossCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RCLossEdit.handleClick(RCLossEdit.this);
            }
        });

        // Attach the checkbox.
        RelativeLayout selectLayout = (RelativeLayout) this.findViewById(PluginResources.ViewIds.wayedit_select_rcloss);
        CheckBox selectCheck = (CheckBox) this.findViewById(PluginResources.ViewIds.wayedit_select_rcloss_check);
        setupSelector(selectLayout, selectCheck);
    }

    public void setRCLossIsOn(boolean isOn) {
        rcLossOn = isOn;
    }
}
