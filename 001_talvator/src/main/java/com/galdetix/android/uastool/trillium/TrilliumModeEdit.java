/*
 * Shows one toggle button per camera gimbal mode in a grid, so the user can pick a mode or switch
 * between a short list of four modes and the full mode list minus three. onFinishInflate builds
 * the buttons and hooks up the "all" button. setCallbacks then attaches the click handlers: each
 * sends its mode to the camera component, checks its own button and closes the drawer. The
 * showAllModes flag and the modeButtons array are shared state: every method indexes getModes() by
 * button position, so both must describe the same list.
 */
package com.galdetix.android.uastool.trillium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class TrilliumModeEdit extends DrawerEdit {

    // The Basic modes to show by default
    private final static TrilliumCameraComponent.OrionMode[] basicModes = {
            TrilliumCameraComponent.OrionMode.ORION_MODE_RATE,
            TrilliumCameraComponent.OrionMode.ORION_MODE_FFC_AUTO,
            TrilliumCameraComponent.OrionMode.ORION_MODE_SCENE,
            TrilliumCameraComponent.OrionMode.ORION_MODE_GEOPOINT,
    };
    // All modes, minus filtered modes [unknown, fault, FFC]
    private final static TrilliumCameraComponent.OrionMode[] extendedModes;

    /**
     * Flipped only by the "all" button. It decides which array getModes returns, and so both how
     * many buttons exist and which mode each index stands for.
     */
    private boolean showAllModes = false; // flag for state of showing all or primary listed modes

    /**
     * createModeButtons, initModeButtons and setCheckedBtn all pair button i with getModes()[i],
     * so the flag must not change between building and wiring the buttons.
     */
    private TrilliumCameraComponent.OrionMode[] getModes(){
        return showAllModes ? extendedModes : basicModes;
    }

    static {
        // Extended modes are dynamically derived.
        extendedModes = new TrilliumCameraComponent.OrionMode
                [TrilliumCameraComponent.OrionMode.values().length-3];  // excludes unknown, fault, FFC
        TrilliumCameraComponent.OrionMode[] values = TrilliumCameraComponent.OrionMode.values();
        int i = 0;
        // Copies every constant except the three excluded ones, in declaration order. Enum
        // constants are distinct, so exactly three are skipped and i finishes at the array length:
        // for example, 12 values fill indices 0 to 8 of a 9-slot array.
        for (TrilliumCameraComponent.OrionMode v : values){
            if (v != TrilliumCameraComponent.OrionMode.ORION_MODE_UNKNOWN
                    && v != TrilliumCameraComponent.OrionMode.ORION_MODE_FAULT
                    && v != TrilliumCameraComponent.OrionMode.ORION_MODE_FFC){
                extendedModes[i] = v;
                i++;
            }
        }
    }

    public TrilliumModeEdit(Context context) {
        super(context);
    }

    public TrilliumModeEdit(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TrilliumModeEdit(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
    }

    private ToggleButton[] modeButtons;

    /**
     * Reads the camera component at call time, then posts the wiring to the view's message queue,
     * so it runs on the UI thread after the current work finishes.
     */
    private void initModeButtons(){
        final TrilliumCameraComponent tc = (TrilliumCameraComponent) host.getCameraComponent();
        post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < modeButtons.length; i++){
                    final TrilliumCameraComponent.OrionMode mode = getModes()[i];
                    // Each listener captures the mode for its index when it is attached. New
                    // buttons from a rebuild therefore have no handlers until this method runs
                    // again.
                    modeButtons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button is checked locally right after the command is sent,
                            // without waiting for the camera to report the new mode, and the
                            // drawer then closes.
                            tc.setGimbalMode(mode);
                            setCheckedBtn(mode);
                            cancel();
                        }
                    });
                }
                // The initial check comes from the mode the camera reports. If that mode is not in
                // the list being shown (for example FFC, or an extended mode while only basic
                // modes are shown), no button is checked.
                setCheckedBtn(tc.getOrionMode());
            }
        });
    }

    private void createModeButtons(){
        Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();
        GridLayout modeGridLayout =  findViewById(PluginResources.ViewIds.grid_trillium_mode_edit);
        modeButtons = new ToggleButton[getModes().length];
        // The grid is cleared before rebuilding, so switching lists does not stack a second set of
        // buttons.
        modeGridLayout.removeAllViews();
        for(int i = 0; i < modeButtons.length; i++){
            TrilliumCameraComponent.OrionMode mode = getModes()[i];
            modeButtons[i] = (ToggleButton) LayoutInflater.from(ctx)
                    .inflate(PluginResources.Layout.mavlink_mode_button, null);

            // Undefined positions with weight 1 on both axes let the grid place the buttons in
            // order and stretch them evenly.
            ViewGroup.LayoutParams toggleBtnParams = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            if(UASToolDropDownReceiver.getInstance().isFullSizeUi()) {
                toggleBtnParams.height = (int) ctx.getResources()
                        .getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
            } else {
                toggleBtnParams.height = (int) ctx.getResources()
                        .getDimension(PluginResources.Dimen.uastool_ui_button_size_half);
            }
            // The prefix is stripped before formatting, so ORION_MODE_GEOPOINT is passed in as
            // GEOPOINT. The checked text is the same label in brackets.
            String label = NumberParser.formatLabel(mode.name().replace("ORION_MODE_", ""));
            modeButtons[i].setLayoutParams(toggleBtnParams);
            modeButtons[i].setTextOn("[" + label + "]");
            modeButtons[i].setTextOff(label);
            // This only sets the starting text; ToggleButton switches between textOn and textOff
            // when the checked state changes.
            modeButtons[i].setText(label);
            modeGridLayout.addView(modeButtons[i]);
        }
    }

    private void setCheckedBtn(TrilliumCameraComponent.OrionMode currentMode){
        // The null guard covers calls made before createModeButtons has run. At most one button
        // ends up checked, because each index holds a different mode.
        if (modeButtons != null){
            for(int i = 0; i < modeButtons.length; i++){
                boolean isOn = currentMode == getModes()[i];
                modeButtons[i].setChecked(isOn);
            }
        }
    }

    @Override
    protected void cancel() {
        // Closing goes through DrawerManager using this drawer's layout id. This also runs after
        // every mode pick.
        DrawerManager.getInstance()
                .closeBottomIfId(PluginResources.Layout.trillium_drawer_mode_edit);
    }

    @Override
    public void setCallbacks(UASItem component, DrawerEditCallback callback) {
        super.setCallbacks(component, callback);
        // Wiring waits until the callbacks are set because initModeButtons reads the camera
        // component from host; onFinishInflate only builds the buttons.
        initModeButtons();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            // Skipped in the layout editor preview, where isInEditMode returns true.
            this.setButtons(false, false, true);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        createModeButtons();

        VideoUIButton all_button = findViewById(PluginResources.ViewIds.btn_trillium_mode_edit_all);
        all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is flip, rebuild, then rewire. A rebuild alone would leave the new
                // buttons without handlers and unchecked.
                showAllModes = !showAllModes;
                createModeButtons();
                initModeButtons();
            }
        });
    }
}
