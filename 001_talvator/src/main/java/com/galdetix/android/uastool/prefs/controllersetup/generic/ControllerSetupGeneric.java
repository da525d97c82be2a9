/*
 * Fills the key-binding table of a ControllerSetupView with fourteen rows for a generic gamepad:
 * the A, B, X and Y face buttons, the four D-pad directions, both triggers, both bumpers, Start
 * and Select. The class only overrides the onRowsBound hook to say which key codes appear and
 * which string resource labels each one. Rows are appended in source order, so the order of the
 * addView calls is the order shown on screen.
 */
package com.galdetix.android.uastool.prefs.controllersetup.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupGeneric extends ControllerSetupView {
    public static final String TAG = "ControllerSetupGeneric";

    public ControllerSetupGeneric(Context context) {
        super(context);
    }

    public ControllerSetupGeneric(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupGeneric(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRowsBound() {
        // The table is looked up by id inside this view, and the cast assumes that id names a
        // TableLayout. If the layout lacks it, findViewById returns null and the first addView
        // call fails.
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        // createRow pairs a key code with a string resource id for the label. addView only appends
        // and never clears, so each call of this method adds another full set of fourteen rows.
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_A, PluginResources.StringIds.a_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_B, PluginResources.StringIds.b_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_X, PluginResources.StringIds.x_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_Y, PluginResources.StringIds.y_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_UP, PluginResources.StringIds.dpad_up));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_DOWN, PluginResources.StringIds.dpad_down));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_LEFT, PluginResources.StringIds.dpad_left));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_DPAD_RIGHT, PluginResources.StringIds.dpad_right));
        // 1000/1001 are the plugin's own codes for the analog triggers
        table.addView(ControllerMappingRow.createRow(1001, PluginResources.StringIds.right_trigger));
        // The right trigger is listed before the left, and the bumpers below follow the same
        // pattern. In both pairs the right side shows above the left.
        table.addView(ControllerMappingRow.createRow(1000, PluginResources.StringIds.left_trigger));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_R1, PluginResources.StringIds.right_bumper));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_L1, PluginResources.StringIds.left_bumper));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_START, PluginResources.StringIds.start));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_SELECT, PluginResources.StringIds.select));
    }
}
