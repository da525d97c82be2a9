/*
 * Fills the key-binding table for a controller with seventeen rows that mix two label styles.
 * createTextRow supplies fixed English text for the wheels, Menu, Takeoff/Land, Emergency Pause,
 * C1, C2 and DPad Center. createRow uses string resource ids for home, the D-pad, the triggers and
 * the bumpers. Rows are appended in source order, so the addView sequence is the display order.
 */
package com.galdetix.android.uastool.prefs.controllersetup.skydio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupSkydio extends ControllerSetupView {
    public static final String TAG = "ControllerSetupSkydio";

    public ControllerSetupSkydio(Context context) {
        super(context);
    }

    public ControllerSetupSkydio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupSkydio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRowsBound() {
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        // 1000 and 1001 are the same non-KeyEvent codes the generic layout gives its triggers,
        // here labelled as the two wheels.
        table.addView(ControllerMappingRow.createTextRow(1000, "Left Wheel"));
        table.addView(ControllerMappingRow.createTextRow(1001, "Right Wheel"));
        // Standard gamepad constants stand for this controller's own controls; for example,
        // KEYCODE_BUTTON_B is Menu and KEYCODE_BUTTON_START is DPad Center. A row's meaning
        // therefore comes from its label, not from the constant's name.
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_B, "Menu"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_SELECT, "Takeoff/Land"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_C, "Emergency Pause"));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_Z, PluginResources.StringIds.home));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_X, "C1"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_Y, "C2"));
        // The four D-pad rows use the standard directional codes and shared labels, the same as in
        // the generic layout.
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_UP, PluginResources.StringIds.dpad_up));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_DOWN, PluginResources.StringIds.dpad_down));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_LEFT, PluginResources.StringIds.dpad_left));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_RIGHT, PluginResources.StringIds.dpad_right));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_START, "DPad Center"));
        // The triggers use KEYCODE_BUTTON_R2 and KEYCODE_BUTTON_L2, as in the grip layout, because
        // 1000 and 1001 are already used for the wheels in this class.
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_R2, PluginResources.StringIds.right_trigger));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_L2, PluginResources.StringIds.left_trigger));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_R1, PluginResources.StringIds.right_bumper));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_L1, PluginResources.StringIds.left_bumper));
    }
}
