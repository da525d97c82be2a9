/*
 * Lists the key-binding rows for one controller model in the shared table and turns off generic
 * motion handling for it. onRowsBound appends sixteen rows, each pairing a code from 188 to 203
 * with a label. Each code in that range appears exactly once, but the table follows the order
 * written here, not numeric order. The constructors only forward to ControllerSetupView.
 */
package com.galdetix.android.uastool.prefs.controllersetup.teal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupTAC extends ControllerSetupView
{
    
    public ControllerSetupTAC(Context context)
    {
        super(context);
    }
    
    public ControllerSetupTAC(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ControllerSetupTAC(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onRowsBound()
    {
        // Relies on the layout already containing a TableLayout with this id; a missing table
        // makes findViewById return null and the first addView throw.
        TableLayout table = (TableLayout) findViewById(
                PluginResources.ViewIds.controller_keybinds_table);
        table.addView(ControllerMappingRow.createRowWithRes(
                200,
                PluginResources.StringIds.left_bumper));
        table.addView(ControllerMappingRow.createRowWithRes(
                192,
                PluginResources.StringIds.right_bumper));
        // The eight stick-direction rows use short literal labels rather than resources. Their
        // codes are not in label order: for example, RR is 189 and RL is 188, so a code must be
        // changed together with its own label.
        table.addView(
                ControllerMappingRow.createRowWithText(
                        199,
                        "LU"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        198,
                        "LD"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        197,
                        "LL"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        196,
                        "LR"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        190,
                        "RU"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        191,
                        "RD"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        189,
                        "RR"));
        table.addView(
                ControllerMappingRow.createRowWithText(
                        188,
                        "RL"));
        table.addView(ControllerMappingRow
                .createRowWithText(203, "Button 1"));
        table.addView(ControllerMappingRow
                .createRowWithText(195, "Button 2"));
        table.addView(ControllerMappingRow
                .createRowWithText(201, "Button 3"));
        table.addView(ControllerMappingRow
                .createRowWithText(202, "Button 4"));
        table.addView(ControllerMappingRow
                .createRowWithText(193, "Button 5"));
        table.addView(ControllerMappingRow
                .createRowWithText(194, "Button 6"));
    }
    
    /**
     * Returns false for every motion event, so this setup claims none of them through this handler
     * and leaves them to any other handler.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event)
    {
        return false;
    }
}
