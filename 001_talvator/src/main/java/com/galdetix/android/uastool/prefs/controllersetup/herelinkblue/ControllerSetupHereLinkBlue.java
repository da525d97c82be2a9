/*
 * Fills the key-binding table with seven rows, each keyed by a raw integer code instead of a
 * KeyEvent constant. The labels are string resources for four lettered buttons and for the home,
 * wheel and shoulder clicks. Only the row content is defined here; everything else is inherited
 * from ControllerSetupView.
 */
package com.galdetix.android.uastool.prefs.controllersetup.herelinkblue;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupHereLinkBlue extends ControllerSetupView {
    public static final String TAG = "ControllerSetupHereLinkBlue";

    public ControllerSetupHereLinkBlue(Context context) {
        super(context);
    }

    public ControllerSetupHereLinkBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupHereLinkBlue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRowsBound() {
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        // The lettered rows are keyed 102, 104, 103 and 105 for A, B, C and D. The table follows
        // label order, not numeric order.
        table.addView(ControllerMappingRow.createRow(102, PluginResources.StringIds.a_button));
        table.addView(ControllerMappingRow.createRow(104, PluginResources.StringIds.b_button));
        table.addView(ControllerMappingRow.createRow(103, PluginResources.StringIds.c_button));
        table.addView(ControllerMappingRow.createRow(105, PluginResources.StringIds.d_button));
        table.addView(ControllerMappingRow.createRow(110, PluginResources.StringIds.controller_herelinkblue_home_click));
        // 1000 is the same value the generic layout gives its right-hand trigger partner and the
        // Ktac layout gives Left Scroll. Here it is labelled as the wheel click.
        table.addView(ControllerMappingRow.createRow(1000, PluginResources.StringIds.controller_herelinkblue_wheel_click));
        table.addView(ControllerMappingRow.createRow(109, PluginResources.StringIds.controller_herelinkblue_shoulder_click));
    }
}
