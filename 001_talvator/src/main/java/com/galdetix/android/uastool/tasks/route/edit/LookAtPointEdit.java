/*
 * Edits one yes/no setting, lookAtPoint, through a check box. configure must set it before attach,
 * since onAttachedToWindow copies it into the box. The field changes only when the box is tapped,
 * so a setLookAtPoint call after attach does not update the box. setupSelector can lock the row
 * until the user ticks its select box.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

public class LookAtPointEdit extends MultiEdit {

    private boolean lookAtPoint;
    private TextView label;
    private CheckBox valueCheck;

    public LookAtPointEdit(Context context) {
        super(context);
    }

    public LookAtPointEdit(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LookAtPointEdit(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Runs from the click listener. The check box has already toggled by the time click listeners
     * run, so this reads the new state.
     */
    private void readCheckState() {
        this.lookAtPoint = this.valueCheck.isChecked();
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
        this.label = findViewById(PluginResources.ViewIds.pointedit_text_look);
        this.valueCheck = findViewById(PluginResources.ViewIds.pointedit_value_look);
        // Set before the listener is attached, and setChecked does not fire a click listener, so
        // readCheckState is not called here.
        this.valueCheck.setChecked(this.lookAtPoint);
        this.valueCheck.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                readCheckState();
            }
        });
        setupSelector(findViewById(PluginResources.ViewIds.pointedit_select_look), (CheckBox) findViewById(PluginResources.ViewIds.pointedit_select_look_check));
    }

    public void configure(boolean lookAtPoint, boolean active) {
        super.setActive(active);
        this.lookAtPoint = lookAtPoint;
    }

    public boolean getLookAtPoint() {
        return this.lookAtPoint;
    }

    public void setLookAtPoint(boolean lookAtPoint) {
        this.lookAtPoint = lookAtPoint;
    }
}
