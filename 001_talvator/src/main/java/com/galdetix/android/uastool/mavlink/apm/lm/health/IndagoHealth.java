/*
 * Lays out the Indago health screen by binding four motor view triples and four battery rows, then
 * shows the Indago overview layout. The constructor fills the inherited indicatorViewSets and
 * indicators lists, and headerView and statusView, from views found on the MavlinkLMHealthScreen.
 * convertValue remaps battery bays 1 and 2 through the dialect's bay map and passes every other
 * value through. showTestScreen runs the base setup first and then builds an Indago bench test
 * that hides the servo section and the motor 5 and 6 controls.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MavlinkLmDialect;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class IndagoHealth extends HealthInterface {
    public static final String indagoScreenTag = "IndagoHealthScreen";

    /**
     * Binds no views and leaves the indicator lists as the superclass sets them up.
     */
    public IndagoHealth(Context context) {
        super(context);
    }

    /**
     * batteryIds must hold at least four entries, since indexes 0 to 3 are read. A shorter array
     * throws ArrayIndexOutOfBoundsException after the motor views are already bound.
     */
    public IndagoHealth(Context context, MavlinkLMHealthScreen healthScreen, Double[] batteryIds) {
        super(context);

        Log.d(indagoScreenTag, "Indago Health Screen");

        // motor1
        indicatorViewSets.add(new IndicatorViews((TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor1_temp),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor1_current),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor1_rpm)));
        // motor2
        indicatorViewSets.add(new IndicatorViews((TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor2_temp),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor2_current),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor2_rpm)));
        // motor3
        indicatorViewSets.add(new IndicatorViews((TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor3_temp),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor3_current),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor3_rpm)));
        // motor4
        indicatorViewSets.add(new IndicatorViews((TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor4_temp),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor4_current),
                        (TextView)healthScreen.findViewById(PluginResources.ViewIds.indagohealth_motor4_rpm)));


        // The first and last battery rows are built from the id alone, with no views bound. Rows
        // are added in batteryIds order, so index i of indicators matches batteryIds[i].
        indicators.add(new IndicatorRow(batteryIds[0]));

        // battery 1
        indicators.add(new IndicatorRow(batteryIds[1],
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_temp_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_current_value),
                (ProgressBar) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_progress),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_percentCharge),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_totalVoltage),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_voltageGap_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_serial_value),
                new ArrayList<>(Arrays.asList(
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell1),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell2),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell3),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell4),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell5),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_cell6)))));


        // battery 2
        indicators.add(new IndicatorRow(batteryIds[2],
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_temp_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_current_value),
                (ProgressBar) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_progress),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_percentCharge),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_totalVoltage),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_voltageGap_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_serial_value),
                new ArrayList<>(Arrays.asList(
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell1),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell2),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell3),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell4),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell5),
                        (TextView) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery2_cell6)))));

        indicators.add(new IndicatorRow(batteryIds[3]));

        // The inherited header and status slots are bound to the total-current and total-wattage
        // views.
        headerView = (TextView) healthScreen.findViewById(PluginResources.ViewIds.indago_health_total_current);
        statusView = (TextView) healthScreen.findViewById(PluginResources.ViewIds.indago_health_total_wattage);

        // This is the same layout id that getOverviewViewId returns, and it is made visible once
        // the views are bound.
        View rootLayout = healthScreen.findViewById(PluginResources.ViewIds.mavlink_lm_health_indago_layout);
        rootLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Only bays 1 and 2 go through the map. For example, 3 returns 3 and 0 returns 0, while 1
     * returns whatever dialect.batteryBayMap holds for key 1.
     */
    @Override
    public Integer convertValue(MavlinkLmDialect dialect, int value) {
        // only battery bays 1 and 2 are remapped
        if (value != 1 && value != 2) {
            return value;
        }
        return dialect.batteryBayMap.get(value);
    }

    @Override
    public void showTestScreen(Context context, MavlinkLMHealthScreen healthScreen, MavlinkVehicle uas) {
        // The base setup runs before benchTest is replaced, so the Indago bench test is the one
        // left in the field afterwards.
        super.showTestScreen(context, healthScreen, uas);

        benchTest = new IndagoBenchTestHealth(context, healthScreen, uas);
    }

    @Override
    public int getOverviewViewId() { return PluginResources.ViewIds.mavlink_lm_health_indago_layout;
    }

    /**
     * Inner class, so each instance is tied to the IndagoHealth that created it. It adds only
     * visibility changes to the base BenchTest.
     */
    public class IndagoBenchTestHealth extends BenchTest {
        IndagoBenchTestHealth(Context context, MavlinkLMHealthScreen healthScreen, MavlinkVehicle uas) {
            super(context, healthScreen, uas);

            // Servo controls and motors 5 and 6 are hidden, which leaves the motor controls that
            // match the four motors bound above.
            View servoLayout = healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_servo_section);
            servoLayout.setVisibility(View.GONE);

            View motorFive =healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_5);
            motorFive.setVisibility(View.GONE);

            View motorSix =healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_6);
            motorSix.setVisibility(View.GONE);
        }
    }
}
