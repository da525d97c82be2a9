/*
 * Fills the key-binding table inherited from ControllerSetupView with the rows for one controller
 * model, from the onRowsBound override. The constructors only forward to the parent.
 */
package com.galdetix.android.uastool.prefs.controllersetup.anafi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupAnafi extends ControllerSetupView {
    public static final String TAG = "ControllerSetupAnafi";

    public ControllerSetupAnafi(Context context) {
        super(context);
    }

    public ControllerSetupAnafi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupAnafi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRowsBound() {
        // As in the other setup views, the table is looked up in the parent's layout. A missing id
        // makes findViewById return null and the first addView throw.
        TableLayout tl = findViewById(PluginResources.ViewIds.controller_keybinds_table);

        // 1000 and 1001 are not KeyEvent codes but the same extra input codes the profile mappings
        // in ControllerSetupConfig use, labelled here as the left and right scroll controls. Rows
        // appear in the order they are added.
        tl.addView(ControllerMappingRow.fromLabel(1000, "Left Scroll"));
        tl.addView(ControllerMappingRow.fromLabel(1001, "Right Scroll"));
        // Only the home and record labels come from string resources; the rest are fixed text.
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_BUTTON_X, PluginResources.StringIds.home));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_A, "Takeoff/Land"));
        tl.addView(ControllerMappingRow.fromStringRes(KeyEvent.KEYCODE_BUTTON_C, PluginResources.StringIds.record));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_B, "Reset Gimbal"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_Z, "LU"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_Y, "LD"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_R1, "RU"));
        tl.addView(ControllerMappingRow.fromLabel(KeyEvent.KEYCODE_BUTTON_L1, "RD"));
    }
}
