/*
 * Builds a popup grid with one toggle button per ActionMode constant, lets the user switch the
 * camera component's action mode, and keeps the check on the toggle of the current mode.
 * setupWidget takes the camera component from the UAS item, wires the cancel button, posts the
 * creation of the toggles to the UI thread and then registers this widget as a listener.
 * onTelemetry and onModeChanged each post a refresh that asks the component for its mode and moves
 * the check to the matching toggle. The toggles are stored by ActionMode ordinal, so toggle idx
 * and ActionMode.values()[idx] refer to the same mode.
 */
package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import talvator.UASTool.ActionMode;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class NextVisionModeEdit extends VideoWidget implements NextVisionCameraComponent.Listener {

    NextVisionCameraComponent nextVisionControl;

    public NextVisionModeEdit(Context context) { super(context); }
    public NextVisionModeEdit(Context context, AttributeSet attrs) { super(context, attrs); }
    public NextVisionModeEdit(Context context, AttributeSet attrs, int defStyleAttr)
    { super(context, attrs, defStyleAttr); }

    private ToggleButton[] modeButtons;

    /**
     * Checks only the toggle at the same index as checkedMode in ActionMode.values() and unchecks
     * the others; for example, with the third constant it checks toggle 2. It does nothing while
     * the array is unallocated or the mode is null.
     */
    private void setCheckedBtn(ActionMode checkedMode) {
        if (modeButtons != null && checkedMode != null) {
            for (int idx = 0; idx < modeButtons.length; idx++) {
                boolean isChecked = ActionMode.values()[idx].equals(checkedMode);
                modeButtons[idx].setChecked(isChecked);
            }
        }
    }

    /** Camera mode changes move the check to the toggle of the new mode, on the UI thread. */
    @Override
    public void onTelemetry() {
        post(new Runnable() {
            @Override
            public void run() {
                // Skips the refresh while no camera component has been assigned.
                if (nextVisionControl != null)
                    setCheckedBtn(NextVisionCameraComponent.toGimbalMode(nextVisionControl.getMode()));
            }
        });
    }

    @Override
    public void setupWidget(final UASItem reflector) {
        super.setupWidget(reflector);

        // The cast requires the item's camera component to be of this type; any other type throws
        // ClassCastException here.
        nextVisionControl = (NextVisionCameraComponent) reflector.getCameraComponent();

        // Inflation and dimension lookups below use the plugin context, so the plugin's layout and
        // dimen resources resolve.
        final Context mavContext = UASToolDropDownReceiver.getInstance().getPluginContext();

        GridLayout modeGridLayout = findViewById(PluginResources.ViewIds.nextvision_mode_grid);

        final VideoUIButton platformEditCancel = findViewById(PluginResources.ViewIds.platform_edit_cancel);
        platformEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { NextVisionModeEdit.this.dismiss(); }
        });

        // The array is sized here but filled by the posted runnable, so its entries stay null
        // until that runnable runs.
        modeButtons = new ToggleButton[ActionMode.values().length];
        this.post(new Runnable() {
            @Override
            public void run() {
                for (int idx = 0; idx < ActionMode.values().length; idx++) {
                    final ActionMode current = ActionMode.values()[idx];
                    // The label is the display name cut to at most 10 characters; a 14-character
                    // name keeps its first 10, and a 4-character name is unchanged.
                    final String c3Mode = current.getDisplayName().substring(0, Math.min(10,  current.getDisplayName().length()));
                    final LayoutInflater lInfl = LayoutInflater.from(mavContext);
                    // Inflating with a null parent gives the toggle no parent layout params, so
                    // GridLayout params are set explicitly below.
                    final ToggleButton newToggle = (ToggleButton) lInfl.inflate(PluginResources.Layout.mavlink_mode_button, null);
                    modeButtons[idx] = newToggle;
                    modeButtons[idx].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the mode's ordinal to the component, moves the check at once
                            // without waiting for telemetry, then closes the popup.
                            nextVisionControl.setActionMode(current.ordinal());
                            setCheckedBtn(current);
                            dismiss();
                        }
                    });

                    // An UNDEFINED position with weight 1 on both axes lets GridLayout place
                    // toggles in insertion order and share spare space equally.
                    GridLayout.LayoutParams lparams = new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED, 1f),
                            GridLayout.spec(GridLayout.UNDEFINED, 1f));
                    if (UASToolDropDownReceiver.getInstance().useFullSizeButtons())
                        lparams.height = (int) mavContext.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
                    else
                        lparams.height = (int) mavContext.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_half);

                    modeButtons[current.ordinal()].setLayoutParams(lparams);
                    // A checked toggle shows its label in brackets, so a label ABC reads "[ABC]"
                    // when on and "ABC" when off.
                    modeButtons[current.ordinal()].setTextOn("[" + c3Mode + "]");
                    modeButtons[current.ordinal()].setTextOff(c3Mode);
                    modeButtons[current.ordinal()].setText(c3Mode);
                    modeGridLayout.addView(newToggle);
                }

                // Sets the initial check only after every toggle has been created and added.
                setCheckedBtn(NextVisionCameraComponent.toGimbalMode(nextVisionControl.getMode()));
            }
        });

        // Registration follows the post, so a refresh posted by a callback is queued behind the
        // runnable that fills the toggles.
        NextVisionCameraComponent.addListener(this);
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getDefaultLayoutFull();
    }

    @Override
    public void onModeChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the toggle update runs on the UI thread, as in onTelemetry.
                setCheckedBtn(NextVisionCameraComponent.toGimbalMode(nextVisionControl.getMode()));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
