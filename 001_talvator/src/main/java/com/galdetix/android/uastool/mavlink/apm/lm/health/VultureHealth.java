/*
 * Sets up the Vulture health screen as a single-battery view. The constructor binds one battery
 * row from batteryIds[0], hides the current, temperature, voltage-gap, serial, ESC and AGL views,
 * shows the airspeed views, and then switches the screen to its single-battery mode. Every bay
 * number maps to 0, and this class builds no bench test and has no overview layout.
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

public class VultureHealth extends HealthInterface {
    public static final String vultureScreenTag = "VultureHealthScreen";

    /**
     * Binds no views, so the indicators list keeps only what the superclass sets up.
     */
    public VultureHealth(Context context) {
        super(context);
    }

    /**
     * Only batteryIds[0] is read, so the array needs at least one entry.
     */
    public VultureHealth(Context context, MavlinkLMHealthScreen healthScreen, Double[] batteryIds) {
        super(context);

        Log.d(vultureScreenTag, "Vulture Health Screen");

        // The cell list is empty, so this row has no per-cell voltage views.
        indicators.add(new IndicatorRow(batteryIds[0],
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_temp_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_current_value),
                (ProgressBar) healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_progress),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_percentCharge),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_totalVoltage),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_voltageGap_value),
                (TextView)    healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_serial_value),
                new ArrayList<TextView>()));

        // hide unused fields
        healthScreen.findViewById(PluginResources.ViewIds.indagohealth_battery1_current_text).setVisibility(View.GONE);
        // The current, temperature, voltage-gap and serial views stay bound to the row above but
        // are hidden.
        healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_current_value).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.indagohealth_battery1_temp_text).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_temp_value).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_voltageGap_value).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.lm_health_battery1_serial_value).setVisibility(View.GONE);

        healthScreen.findViewById(PluginResources.ViewIds.indagohealth_indicator_ESC).setVisibility(View.GONE);

        // Hide AGL altitude reading
        healthScreen.findViewById(PluginResources.ViewIds.indagohealth_indicator_AGL).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_aglAlt_text).setVisibility(View.GONE);
        healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_aglAlt_value).setVisibility(View.GONE);

        // Show air_speed reading
        healthScreen.findViewById(PluginResources.ViewIds.indagohealth_indicator_ASPD).setVisibility(View.VISIBLE);
        healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_airspeed_text).setVisibility(View.VISIBLE);
        healthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_airspeed_value).setVisibility(View.VISIBLE);

        // Runs after all view visibility is set, as the last step of the constructor.
        healthScreen.showSingleBattery();
    }

    /**
     * The dialect is not consulted. Any bay number, for example 2, maps to row 0.
     */
    @Override
    public Integer convertValue(MavlinkLmDialect dialect, int value) {
        // Vulture only has one battery
        return 0;
    }

    /**
     * Neither super.showTestScreen nor a bench test is created here, so this class never assigns
     * benchTest.
     */
    @Override
    public void showTestScreen(Context context, MavlinkLMHealthScreen healthScreen, MavlinkVehicle uas) {
        // Vulture has no bench test
    }

    /**
     * Returns 0 rather than a layout id, so there is no overview view to look up for this vehicle
     * type.
     */
    @Override
    public int getOverviewViewId() {
        // Vulture has no overview layout
        return 0;
    }
}
