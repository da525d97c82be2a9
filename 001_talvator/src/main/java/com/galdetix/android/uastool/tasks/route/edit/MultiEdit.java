/*
 * Base for the point editors. It holds an active flag and a select check box that lets the user
 * choose which fields to apply. Subclasses call setupSelector from onAttachedToWindow after
 * finding their own views, because it may call their setLocked.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public abstract class MultiEdit extends RelativeLayout {
    protected CheckBox checkBox;
    protected boolean active = false;

    public MultiEdit(Context context) {
        super(context);
    }

    public MultiEdit(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MultiEdit(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Reads checkBox, which only setupSelector assigns.
     */
    public boolean isEditSelected() {
        return isActive() && this.checkBox.isChecked();
    }

    public abstract void refresh();

    public abstract void setLocked(boolean locked);

    /**
     * When active, the selector starts unchecked and the row locked, and each tap unlocks the row
     * when checked and locks it when unchecked. When inactive, the selector is hidden and
     * setLocked is not called.
     */
    protected void setupSelector(RelativeLayout selectContainer, CheckBox selectCheckBox) {
        this.checkBox = selectCheckBox;
        this.checkBox.setChecked(false);
        if (this.active) {
            selectContainer.setVisibility(View.VISIBLE);
            setLocked(true);
            this.checkBox.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setLocked(!checkBox.isChecked());
                }
            });
            return;
        }
        selectContainer.setVisibility(View.GONE);
    }
}
