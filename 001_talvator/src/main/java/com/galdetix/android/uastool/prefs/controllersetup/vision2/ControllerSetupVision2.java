/*
 * Appends this controller model's key-binding rows to the shared table in onRowsBound, all with
 * literal text labels and no string resources. Two rows use codes 1000 and 1001 for the top
 * controls, and thirteen more use codes between 188 and 201. The same numbers occur in the other
 * setup classes with different labels, so each class alone defines its own code-to-label mapping.
 * The constructors only forward to the base view.
 */
package com.galdetix.android.uastool.prefs.controllersetup.vision2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupVision2 extends ControllerSetupView
{
    
    public ControllerSetupVision2(Context context)
    {
        super(context);
    }
    
    public ControllerSetupVision2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ControllerSetupVision2(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onRowsBound()
    {
        // The layout must provide a TableLayout with this id, or the lookup yields null and the
        // first addView throws.
        TableLayout table = (TableLayout) findViewById(
                PluginResources.ViewIds.controller_keybinds_table);
        table.addView(ControllerMappingRow.createRowWithText(
                1000,
                "Top Up/Down"));
        table.addView(ControllerMappingRow.createRowWithText(
                1001,
                "Top Left/Right"));
        
        // Rows appear in the order added here, grouped by label rather than by code, and code 193
        // is given no row.
        table.addView(ControllerMappingRow
                .createRowWithText(188, "LT1"));
        table.addView(ControllerMappingRow
                .createRowWithText(192, "LT2"));
        table.addView(ControllerMappingRow
                .createRowWithText(190, "LT3"));
        table.addView(ControllerMappingRow
                .createRowWithText(200, "RT1"));
        table.addView(ControllerMappingRow
                .createRowWithText(197, "RT2"));
        table.addView(ControllerMappingRow
                .createRowWithText(201, "RT3"));
        table.addView(ControllerMappingRow
                .createRowWithText(191, "LB2"));
        table.addView(ControllerMappingRow
                .createRowWithText(189, "LB3"));
        table.addView(ControllerMappingRow
                .createRowWithText(198, "RB1"));
        table.addView(ControllerMappingRow
                .createRowWithText(196, "RB2"));
        table.addView(ControllerMappingRow
                .createRowWithText(195, "RB3"));
        table.addView(ControllerMappingRow
                .createRowWithText(194, "RB4"));
        table.addView(ControllerMappingRow
                .createRowWithText(199, "RTL"));
    }
}
