/*
 * Builds the key-binding settings screen for one controller model on top of ControllerSetupView.
 * The constructors only forward to the parent, and the onRowsBound override appends one
 * ControllerMappingRow per physical input to the parent's keybinds table. Each row pairs the key
 * code the controller reports with the text shown for it.
 */
package com.galdetix.android.uastool.prefs.controllersetup.airboss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupAirBoss extends ControllerSetupView {

    public ControllerSetupAirBoss(Context context) {
        super(context);
    }

    public ControllerSetupAirBoss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupAirBoss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRowsBound() {
        // findViewById returns null when the layout lacks this id, so the table must be part of
        // the view the parent has inflated, or the first addView throws. Rows appear in the order
        // they are added, which fixes the on-screen order.
        TableLayout tl = findViewById(PluginResources.ViewIds.controller_keybinds_table);
        // The D-pad rows take their labels from string resources, while the button rows below use
        // fixed text.
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_DPAD_UP, PluginResources.StringIds.dpad_up));
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_DPAD_DOWN, PluginResources.StringIds.dpad_down));
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_DPAD_LEFT, PluginResources.StringIds.dpad_left));
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_DPAD_RIGHT, PluginResources.StringIds.dpad_right));

        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_A, "CAM MODE"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_B, "REC"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_L1, "CENTER"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_X, "UP"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_Y, "DOWN"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_START, "LIGHTS"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_C, "Left Grip"));

        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_MODE, "Zoom In"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_THUMBL, "Zoom Out"));
    }
}
