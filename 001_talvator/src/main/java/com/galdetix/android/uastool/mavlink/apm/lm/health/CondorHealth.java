/*
 * Builds the health screen for a vehicle with six motor indicator sets and one or two battery
 * rows, reusing the lists and views that HealthInterface owns. The detailed constructor looks up
 * each motor's temperature, current and rpm views and adds them in motor order. It then chooses
 * the battery layout from the first threshold value, binds the header and status views, and shows
 * or hides the airspeed and AGL panels. showTestScreen swaps in a BenchTest subclass that adds
 * buttons for motors 5 and 6 and two buttons that change flight mode. getOverviewViewId returns
 * the same layout id that the constructor makes visible.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

/**
 * Fills the base class's indicatorViewSets, indicators, headerView and statusView, so the base
 * code works on this vehicle's views.
 */
public class CondorHealth extends HealthInterface {

    //----------------------------------------------------------
    // Static

    public static final String TAG = "CondorHealthScreen";

    //----------------------------------------------------------

    public CondorHealth(Context pluginContext) {
        // Binds no views and changes no visibility, so the indicator lists stay as the base
        // constructor leaves them.
        super(pluginContext);
    }

    /**
     * thresholds must be non-null and its first element non-null, because comparing a Double with
     * 9.0 unboxes it. The array needs at least one element when the first is exactly 9.0 and at
     * least four otherwise. healthScreen must already hold every id looked up here, or the later
     * setVisibility calls fail on a null view.
     */
    public CondorHealth(Context context, MavlinkLMHealthScreen healthScreen,
            Double[] thresholds) {

        super(context);

        Log.d(TAG, "Condor Health Screen");

        // Motors are added from 1 to 6, so a motor's list position is its number minus one. For
        // example, motor 3 lands at index 2.
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor1_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor1_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor1_rpm)));
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor2_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor2_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor2_rpm)));
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor3_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor3_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor3_rpm)));
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor4_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor4_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor4_rpm)));
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor5_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor5_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor5_rpm)));
        indicatorViewSets.add(new IndicatorViews(
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor6_temp),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor6_current),
                (TextView) healthScreen
                        .findViewById(R.id.condorhealth_motor6_rpm)));

        // An exact equality test picks the single-battery layout. A value such as 8.9 or 9.0001
        // takes the else branch, which builds four rows.
        if (thresholds[0] == 9.0) {
            // This is the only battery row in this layout, bound to the battery 1 views with
            // thresholds[0] as its threshold.
            indicators.add(new IndicatorRow(
                    thresholds[0],
                    (TextView) healthScreen
                            .findViewById(R.id.lm_health_battery1_temp_value),
                    (TextView) healthScreen
                            .findViewById(
                                    R.id.lm_health_battery1_current_value),
                    (ProgressBar) healthScreen
                            .findViewById(R.id.lm_health_battery1_progress),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_percentCharge),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_totalVoltage),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_voltageGap_value),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_serial_value),
                    new ArrayList<TextView>()));

            // In the single-battery layout, the current and temperature labels and values are
            // hidden, along with the voltage gap and serial values. The progress bar, percent
            // charge and total voltage stay visible.
            healthScreen
                    .findViewById(R.id.indagohealth_battery1_current_text)
                    .setVisibility(View.GONE);
            healthScreen
                    .findViewById(R.id.lm_health_battery1_current_value)
                    .setVisibility(View.GONE);

            healthScreen.findViewById(R.id.indagohealth_battery1_temp_text)
                    .setVisibility(View.GONE);
            healthScreen
                    .findViewById(R.id.lm_health_battery1_temp_value)
                    .setVisibility(View.GONE);

            healthScreen
                    .findViewById(R.id.lm_health_battery1_voltageGap_value)
                    .setVisibility(View.GONE);

            healthScreen.findViewById(R.id.lm_health_battery1_serial_value)
                    .setVisibility(View.GONE);
        } else {
            // The first and last rows are built from a threshold alone with no views, so only list
            // positions 1 and 2 drive the battery 1 and battery 2 panels. They use thresholds[1]
            // and thresholds[2].
            indicators.add(new IndicatorRow(thresholds[0]));
            indicators.add(new IndicatorRow(thresholds[1],
                    (TextView) healthScreen
                            .findViewById(R.id.lm_health_battery1_temp_value),
                    (TextView) healthScreen
                            .findViewById(
                                    R.id.lm_health_battery1_current_value),
                    (ProgressBar) healthScreen
                            .findViewById(R.id.lm_health_battery1_progress),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_percentCharge),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_totalVoltage),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_voltageGap_value),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery1_serial_value),
                    new ArrayList<TextView>()));
            // This row mirrors the battery 1 row but uses the battery 2 view ids and
            // thresholds[2].
            indicators.add(new IndicatorRow(thresholds[2],
                    (TextView) healthScreen
                            .findViewById(R.id.lm_health_battery2_temp_value),
                    (TextView) healthScreen
                            .findViewById(
                                    R.id.lm_health_battery2_current_value),
                    (ProgressBar) healthScreen
                            .findViewById(R.id.lm_health_battery2_progress),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery2_percentCharge),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery2_totalVoltage),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery2_voltageGap_value),
                    (TextView) healthScreen.findViewById(
                            R.id.lm_health_battery2_serial_value),
                    new ArrayList<TextView>()));
            // thresholds[3] is read here, so the four-row layout needs the array to hold at least
            // four elements.
            indicators.add(new IndicatorRow(thresholds[3]));
        }

        // The base header and status fields point at the total current and total wattage views on
        // this screen, so whatever the base writes to them shows up there.
        headerView = (TextView) healthScreen
                .findViewById(R.id.condor_health_total_current);
        statusView = (TextView) healthScreen
                .findViewById(R.id.condor_health_total_wattage);

        // The layout made visible here is the same id that getOverviewViewId returns.
        healthScreen.findViewById(R.id.mavlink_lm_health_condor_layout)
                .setVisibility(View.VISIBLE);

        // The airspeed indicator, label and value are all shown so the three stay together on
        // screen.
        healthScreen.findViewById(R.id.indagohealth_indicator_ASPD)
                .setVisibility(View.VISIBLE);
        healthScreen.findViewById(R.id.mavlinkhealth_airspeed_text)
                .setVisibility(View.VISIBLE);
        healthScreen.findViewById(R.id.mavlinkhealth_airspeed_value)
                .setVisibility(View.VISIBLE);

        // The AGL altitude indicator, label and value are hidden as a group, the opposite of the
        // airspeed panel.
        healthScreen.findViewById(R.id.indagohealth_indicator_AGL)
                .setVisibility(View.GONE);
        healthScreen.findViewById(R.id.mavlinkhealth_aglAlt_text).setVisibility(
                View.GONE);
        healthScreen.findViewById(R.id.mavlinkhealth_aglAlt_value)
                .setVisibility(View.GONE);
    }

    @Override
    public void showTestScreen(Context pluginContext,
            MavlinkLMHealthScreen healthScreen, MavlinkVehicle vehicle) {

        // The base method runs first, and then benchTest is replaced with this class's BenchTest.
        // That constructor repeats the base bench-test wiring through super and then adds the
        // extra controls.
        super.showTestScreen(pluginContext, healthScreen, vehicle);
        benchTest = new BenchTest(pluginContext, healthScreen, vehicle);
    }

    @Override
    public int getOverviewViewId() {
        // Must stay in step with the id made visible in the constructor, or the overview would
        // point at a hidden layout.
        return R.id.mavlink_lm_health_condor_layout;
    }

    //----------------------------------------------------------

    public class BenchTest extends HealthInterface.BenchTest {

        /**
         * The base constructor wires the shared bench-test controls first. Then motors 5 and 6 get
         * a MotorTestListener with their motor number, and the two tilt buttons get handlers that
         * set the mode on the vehicle passed in. The parameters are final because the anonymous
         * listeners capture them.
         */
        BenchTest(Context context,
                final MavlinkLMHealthScreen healthScreen,
                final MavlinkVehicle vehicle) {

            super(context, healthScreen, vehicle);

            ((Button) healthScreen.findViewById(
                    R.id.mavlinkhealth_benchtest_motor_5))
                            .setOnClickListener(new MotorTestListener(5));
            ((Button) healthScreen.findViewById(
                    R.id.mavlinkhealth_benchtest_motor_6))
                            .setOnClickListener(new MotorTestListener(6));

            ((Button) healthScreen.findViewById(
                    R.id.mavlinkhealth_benchtest_tilt_fixedwing))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The fixed-wing tilt button requests the mode named MANUAL.
                                    // The string is passed straight to setModeByName, so it must
                                    // match a mode name that the vehicle accepts.
                                    vehicle.setModeByName("MANUAL");
                                }
                            });

            ((Button) healthScreen.findViewById(
                    R.id.mavlinkhealth_benchtest_tilt_copter))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The copter tilt button requests QLOITER by name, in the same
                                    // way as the fixed-wing button.
                                    vehicle.setModeByName("QLOITER");
                                }
                            });
        }
    }
}
