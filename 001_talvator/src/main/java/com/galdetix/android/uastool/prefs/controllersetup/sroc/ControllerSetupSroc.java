/*
 * Fills the shared controller key-binding table with the rows for one controller model. Each row
 * pairs an integer code with a label, given either as literal text or as a string resource id from
 * PluginResources. The three constructors only pass through to ControllerSetupView, and all the
 * work happens in onRowsBound. That method appends the rows in a fixed order, so the table shows
 * them top to bottom exactly as written here.
 */
package com.galdetix.android.uastool.prefs.controllersetup.sroc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupSroc extends ControllerSetupView
{
    
    public ControllerSetupSroc(Context context)
    {
        super(context);
    }
    
    public ControllerSetupSroc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ControllerSetupSroc(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onRowsBound()
    {
        // The view tree must already hold a TableLayout with this id; if it does not, findViewById
        // yields null and the first addView throws.
        TableLayout table = (TableLayout) findViewById(
                PluginResources.ViewIds.controller_keybinds_table);
        // Codes 1000 and 1001 sit apart from the other numbered codes and, like FN and DPad
        // Center, get literal text instead of a resource label.
        table.addView(ControllerMappingRow.createRowWithText(
                1000,
                "Left Scroll"));
        table.addView(ControllerMappingRow.createRowWithText(
                1001,
                "Right Scroll"));
        table.addView(ControllerMappingRow.createRowWithRes(96,
                PluginResources.StringIds.a_button));
        table.addView(ControllerMappingRow.createRowWithRes(97,
                PluginResources.StringIds.b_button));
        table.addView(
                ControllerMappingRow.createRowWithText(101, "FN"));
        table.addView(ControllerMappingRow.createRowWithRes(102,
                PluginResources.StringIds.left_bumper));
        table.addView(ControllerMappingRow.createRowWithRes(103,
                PluginResources.StringIds.right_bumper));
        table.addView(ControllerMappingRow.createRowWithRes(104,
                PluginResources.StringIds.left_trigger));
        table.addView(ControllerMappingRow.createRowWithRes(105,
                PluginResources.StringIds.right_trigger));
        table.addView(ControllerMappingRow.createRowWithRes(19,
                PluginResources.StringIds.dpad_up));
        table.addView(ControllerMappingRow.createRowWithRes(20,
                PluginResources.StringIds.dpad_down));
        table.addView(ControllerMappingRow.createRowWithRes(21,
                PluginResources.StringIds.dpad_left));
        table.addView(ControllerMappingRow.createRowWithRes(22,
                PluginResources.StringIds.dpad_right));
        table.addView(
                ControllerMappingRow.createRowWithText(106, "DPad Center"));
        // Adds ten function-key rows for codes 131 through 140, each labelled by subtracting 130:
        // code 131 gives "F1" and code 140 gives "F10".
        for (int fi = 131; fi < 141; fi++)
        {
            table.addView(
                    ControllerMappingRow.createRowWithText(fi, "F" + (fi - 130)));
        }
    }
}
