/*
 * Wires four buttons on a bottom bar to camera actions: switching the camera, toggling the palette
 * selector, opening the laser menu, and opening or closing the right drawer that holds the mode
 * editor. setComponent keeps a typed camera reference only when the item's camera component is a
 * TrilliumCameraComponent. onAttachedToWindow looks up the buttons and attaches listeners that
 * were created once per instance.
 */
package com.galdetix.android.uastool.trillium;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class TrilliumOpButtonBar extends ButtonBar {

    /**
     * Stays null until setComponent gets a matching component. A later null or non-matching
     * component leaves the previous value in place.
     */
    TrilliumCameraComponent camera;

    @Override
    public void setComponent(UASItem component) {
        super.setComponent(component);
        // instanceof is false for null and for any other camera type, so the cast cannot throw.
        if(component != null && component.getCameraComponent() instanceof TrilliumCameraComponent) {
            camera = (TrilliumCameraComponent) component.getCameraComponent();
        }
    }

    public TrilliumOpButtonBar(Context context) {
        super(context);
    }

    public TrilliumOpButtonBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TrilliumOpButtonBar(Context context, AttributeSet attributeSet, int defStyleRes){
        super(context, attributeSet, defStyleRes);
    }

    public final static String TAG = "TrilliumOpButtonBar";

    /**
     * The camera is dereferenced without a check, so setComponent must have supplied a Trillium
     * camera before the first tap.
     */
    private final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            camera.switchCamera();
        }
    };

    private final OnClickListener thermalClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaletteSelectorView.toggleSelector();
            }
    };

    private final OnClickListener laserClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            showMenu(PluginResources.Layout.trillium_laser_menu);
            }
    };

    private final OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the uasItem held by ButtonBar together with the mode-edit layout id, the same
            // id TrilliumModeEdit uses when it closes itself.
            DrawerManager.getInstance().toggleRightDrawer(uasItem, PluginResources.Layout.trillium_drawer_mode_edit);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are attached only at runtime, not in the layout preview. Each attach hands the
        // same listener objects to the buttons, so repeated attaches replace rather than add
        // handlers.
        if(!isInEditMode()){
            VideoUIButton btnTrilliumCamera = findViewById(PluginResources.ViewIds.bottom_op_trillium_camera);
            btnTrilliumCamera.setOnClickListener(cameraClickListener);

            VideoUIButton btnTrilliumThermal = findViewById(PluginResources.ViewIds.btn_trillium_bottom_op_thermal);
            btnTrilliumThermal.setOnClickListener(thermalClickListener);

            VideoUIButton btnTrilliumLaser = findViewById(PluginResources.ViewIds.laser_button);
            btnTrilliumLaser.setOnClickListener(laserClickListener);

            VideoUIButton btnTrilliumMode = findViewById(PluginResources.ViewIds.btn_trillium_bottom_op_mode);
            btnTrilliumMode.setOnClickListener(modeClickListener);
        }
    }
}
