/*
 * Builds this controller model's key-binding table in onRowsBound and then locks the selection on
 * two of its rows. Fourteen rows are appended in the order written: two rows with codes 1000 and
 * 1001, then Arm and Disarm, then eight stick-direction rows, then two bumper rows labelled from
 * string resources. The constructors only forward to ControllerSetupView.
 */
package com.galdetix.android.uastool.prefs.controllersetup.web;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupWeb extends ControllerSetupView
{
    
    public ControllerSetupWeb(Context context)
    {
        super(context);
    }
    
    public ControllerSetupWeb(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ControllerSetupWeb(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onRowsBound()
    {
        // A TableLayout with this id must already exist in the view tree; otherwise the lookup
        // gives null and addView throws.
        TableLayout table = (TableLayout) findViewById(
                PluginResources.ViewIds.controller_keybinds_table);
        table.addView(ControllerMappingRow.createRowWithText(
                1000,
                "Left Scroll"));
        table.addView(ControllerMappingRow.createRowWithText(
                1001,
                "Right Scroll"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(192, "Arm"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(200,
                                "Disarm"));

        // The stick rows map codes 188 to 191 and 196 to 199, the same codes the other setups use
        // with different labels, so edits here affect only this model.
        table.addView(
                ControllerMappingRow
                        .createRowWithText(188, "LD"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(189, "LU"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(190, "LL"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(191, "LR"));

        table.addView(
                ControllerMappingRow
                        .createRowWithText(196, "RD"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(197, "RU"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(198, "RL"));
        table.addView(
                ControllerMappingRow
                        .createRowWithText(199, "RR"));

        table.addView(ControllerMappingRow.createRowWithRes(
                194,
                PluginResources.StringIds.left_bumper));
        table.addView(ControllerMappingRow.createRowWithRes(
                202,
                PluginResources.StringIds.right_bumper));
        
        // Runs after the rows are added, so the rows with codes 192 (Arm) and 200 (Disarm) already
        // exist when their spinners are disabled; the null argument is passed as given.
        setRowSpinnerEnabled(
                192,
                false, null);
        setRowSpinnerEnabled(
                200,
                false, null);
    }
}
