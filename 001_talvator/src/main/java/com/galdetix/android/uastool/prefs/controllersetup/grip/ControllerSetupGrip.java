/*
 * Fills the key-binding table for a grip-style controller with eight rows: four face buttons and,
 * on each side, a bumper followed by its trigger. Unlike the generic layout, the triggers are
 * bound to the standard KEYCODE_BUTTON_R2 and KEYCODE_BUTTON_L2 codes, not the plugin's own
 * 1000/1001 codes. There are no D-pad, Start or Select rows here.
 */
package com.galdetix.android.uastool.prefs.controllersetup.grip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupGrip extends ControllerSetupView {
    public static final String TAG = "ControllerSetupGeneric";

    public ControllerSetupGrip(Context context) {
        super(context);
    }

    public ControllerSetupGrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupGrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRowsBound() {
        // The table is looked up by id within this view and cast to TableLayout. The rows below
        // are appended to whatever it already holds.
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_A, PluginResources.StringIds.a_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_B, PluginResources.StringIds.b_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_X, PluginResources.StringIds.x_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_Y, PluginResources.StringIds.y_button));
        // Each side is listed bumper then trigger, with the right side first, so the table reads
        // R1, R2, L1, L2 under the face buttons.
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_R1, PluginResources.StringIds.right_bumper));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_R2, PluginResources.StringIds.right_trigger));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_L1, PluginResources.StringIds.left_bumper));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_L2, PluginResources.StringIds.left_trigger));
    }
}
