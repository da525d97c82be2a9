/*
 * Adds four rows, for the A and B buttons and the two triggers, to the key-binding table that
 * ControllerSetupView provides, from the onRowsBound override. Every label comes from a string
 * resource.
 */
package com.galdetix.android.uastool.prefs.controllersetup.elrsble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupElrsBle extends ControllerSetupView {
    public static final String TAG = "ControllerSetupElrsBle";

    public ControllerSetupElrsBle(Context context) {
        super(context);
    }

    public ControllerSetupElrsBle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupElrsBle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRowsBound() {
        TableLayout tl = findViewById(PluginResources.ViewIds.controller_keybinds_table);
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_BUTTON_A, PluginResources.StringIds.a_button));
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_BUTTON_B, PluginResources.StringIds.b_button));
        // The triggers use the non-KeyEvent codes 1001 for right and 1000 for left. This is the
        // same left and right split the Anafi view uses for its scroll rows, and the same codes
        // the profile mappings in ControllerSetupConfig bind.
        tl.addView(ControllerMappingRow.fromStringRes(1001, PluginResources.StringIds.right_trigger));
        tl.addView(ControllerMappingRow.fromStringRes(1000, PluginResources.StringIds.left_trigger));
    }
}
