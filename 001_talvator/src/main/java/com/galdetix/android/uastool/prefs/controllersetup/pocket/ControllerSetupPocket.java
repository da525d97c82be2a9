/*
 * Fills the key-binding table for a controller with only two bindable buttons, A and B, each
 * labelled from a string resource. Everything else about the setup screen is inherited from
 * ControllerSetupView. Rows appear in the order added, with A above B.
 */
package com.galdetix.android.uastool.prefs.controllersetup.pocket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupPocket extends ControllerSetupView {
    public static final String TAG = "ControllerSetupPocket";

    public ControllerSetupPocket(Context context) {
        super(context);
    }

    public ControllerSetupPocket(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupPocket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRowsBound() {
        // The table is found by id under this view, and the cast assumes a TableLayout with that
        // id is present.
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_A, PluginResources.StringIds.a_button));
        table.addView(ControllerMappingRow.createRow(KeyEvent.KEYCODE_BUTTON_B, PluginResources.StringIds.b_button));
    }
}
