/*
 * Shows a battery widget with two progress bars, one for the aircraft's battery and one for the
 * controller's, driven by the current vehicle. setVehicle sets up icons and visibility through
 * refreshBars, then calls refresh; refresh is also called on each update and when the unit
 * preference changes. Each refresh pushes new text and progress only when the shown value differs
 * from the cached batteryDisplayText or lastPercent. Stale vehicle data clears both caches so the
 * next good reading redraws everything. Clicking the aircraft bar opens battery details, and a
 * long press flips the stored unit preference between percentage and voltage.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.Objects;

public class BatteryWidget extends VideoWidget {
    private BatteryProgressBar controllerBatteryBar;
    private BatteryProgressBar uasBatteryBar;

    String batteryDisplayText; //The string of last updateUasBatteryText made.

    /**
     * Sentinel for "no controller percent shown yet", also set again on stale data. An
     * updatePercentage call that sees it sets up the controller bar.
     */
    int lastPercent = Integer.MIN_VALUE;

    /**
     * Registered only while attached to a window. A unit change refreshes the widget, and
     * getBatteryDisplay then reads the new unit, so its text differs from the cached one and the
     * aircraft bar is redrawn.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable
                String key) {
            if ("uastool.pref_battery_level_units".equals(key)) {
                refresh();
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (vehicle == null) {
                return;
            }
            // A details id of -1 means the vehicle has no battery details to show, so the click
            // does nothing.
            final int id = vehicle.getBatteryDetailsId();
            if (id == -1) {
                return;
            }

            final UASToolDropDownReceiver uastool = UASToolDropDownReceiver.getInstance();

            uastool.showBatteryDetails(id, vehicle);
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            toggleBatteryUnits();
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for it.
            return true;
        }
    };

    public BatteryWidget(Context context) {
        super(context);
    }

    public BatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clearing both caches ensures the next good refresh repaints both bars, because
     * getBatteryDisplay never returns null and any real percent differs from Integer.MIN_VALUE.
     */
    private void resetStaleBars() {
        uasBatteryBar.setStale();
        controllerBatteryBar.setStale();
        batteryDisplayText = null;
        lastPercent = Integer.MIN_VALUE;
    }

    private void refreshBars() {
        updateUasBar();
        updateControllerBar();
    }

    /**
     * Visibility and icon are set here, but no text or progress; updatePercentage supplies those.
     */
    private void updateControllerBar() {
        final boolean hasController = vehicle.hasControllerBattery();
        controllerBatteryBar.setVisibility(hasController ? VISIBLE : GONE);
        controllerBatteryBar.setImage(PluginResources.Drawables.controller_icon);
        controllerBatteryBar.setLowThreshold(vehicle.getBatteryLowThreshold());
        controllerBatteryBar.setCriticalThreshold(vehicle.getBatteryCriticalThreshold());
    }

    private void updateUasBar() {
        final boolean hasUas = vehicle.hasUasBattery();

        uasBatteryBar.setVisibility(hasUas ? VISIBLE : GONE);
        uasBatteryBar.setImage(PluginResources.Drawables.drone_icon);
    }

    private void updatePercentage() {
        // The level is a fraction from 0 to 1, and the cast truncates: 0.875 gives 87, and 0.999
        // gives 99.
        final int percent = (int)(vehicle.getControllerBatteryLevel() * 100);
        if (percent == lastPercent) {
            return;
        }

        // First value since construction or stale data: set visibility, icon and thresholds
        // before the first text.
        if (lastPercent == Integer.MIN_VALUE) {
            updateControllerBar();
        }

        // The cache is updated before drawing, so a repeat of the same whole percent skips the
        // redraw at the top of the method.
        lastPercent = percent;

        final String percentage = percent + "%";
        controllerBatteryBar.setText(percentage);
        controllerBatteryBar.setProgress(lastPercent);
    }

    /**
     * Updates the UAS battery bar only when the displayed text changes.
     */
    private void updateUasBatteryText() {
        String batteryText = getBatteryDisplay();

        if (!Objects.equals(batteryDisplayText, batteryText)) {
            batteryDisplayText = batteryText;
            // Progress is truncated to a whole percent while the text is rounded by %.0f, so a
            // level of 0.876 shows "88%" on a bar at 87. Thresholds are applied on each text
            // change, not just once.
            uasBatteryBar.setText(getBatteryDisplay());
            uasBatteryBar.setProgress((int)(vehicle.getBatteryLevel() * 100));
            uasBatteryBar.setLowThreshold(vehicle.getBatteryLowThreshold());
            uasBatteryBar.setCriticalThreshold(vehicle.getBatteryCriticalThreshold());
        }
    }

    @Override
    public void setVehicle(UASItem vehicle) {
        // A repeated call with the same vehicle is ignored, so the bars are not rebuilt on each
        // call.
        if (!Objects.equals(this.vehicle, vehicle)) {
            super.setVehicle(vehicle);
            refreshBars();
            refresh();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // A hidden widget skips all updates. Its caches keep their last values until it is visible
        // and refreshed again.
        if (getVisibility() == View.VISIBLE) {
            if (vehicle.isStale()) {
                resetStaleBars();
                return;
            }

            updateUasBatteryText();

            // The controller bar is updated only when the vehicle reports a controller battery;
            // otherwise its last text stays but updateControllerBar keeps it GONE.
            if (vehicle.hasControllerBattery()) {
                updatePercentage();
            }
        }
    }

    /**
     * Toggles the battery bar between showing percentage and voltage.
     * Long press the view to trigger.
     */
    public void toggleBatteryUnits() {
        // Only the preference is written here; the redraw comes later through preferenceListener
        // once the value changes.
        SharedPreferences.Editor e = UASToolDropDownReceiver.getPrefs().edit();
        switch (UiPrefManager.batteryLevelUnits) {
            case "Percentage":
                e.putString("uastool.pref_battery_level_units", "Voltage");
                break;
            case "Voltage":
            // Any value other than "Percentage", including an unknown one, switches to percentage.
            default:
                e.putString("uastool.pref_battery_level_units", "Percentage");
                break;
        }
        e.apply();
    }

    /**
     * The preferred unit is tried first and the other one is the fallback; a NaN value counts as
     * missing. Voltages below 10 get two decimals and others get one, so 7.4 shows "7.40V" and
     * 22.2 shows "22.2V". If both values are NaN, a placeholder string resource is returned.
     */
    public String getBatteryDisplay() {
        double battPercent = vehicle.getBatteryLevel(); //0..1
        double battVolt = vehicle.getBatteryVoltage();
        if ("Percentage".equals(UiPrefManager.batteryLevelUnits)) {
            if (!Double.isNaN(battPercent)) {
                return String.format("%.0f%%", vehicle.getBatteryLevel() * 100);
            } else if (!Double.isNaN(battVolt)) {
                if (battVolt < 10.0) {
                    return String.format("%.2fV", battVolt);
                } else {
                    return String.format("%.1fV", battVolt);
                }
            }
        } else {
            if (!Double.isNaN(battVolt)) {
                if (battVolt < 10.0) {
                    return String.format("%.2fV", battVolt);
                } else {
                    return String.format("%.1fV", battVolt);
                }
            } else if (!Double.isNaN(battPercent)) {
                return String.format("%.0f%%", vehicle.getBatteryLevel() * 100);
            }
        }
        return getContext().getString(PluginResources.StringIds.dashdashdash);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiPrefManager.addListener(preferenceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(preferenceListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        controllerBatteryBar = (BatteryProgressBar) findViewById(PluginResources.ViewIds.layout_battery_widget_controller);
        uasBatteryBar = (BatteryProgressBar) findViewById(PluginResources.ViewIds.layout_battery_widget_uas);

        // Both bars use the large size when the tool is in full screen.
        boolean touchMode = UASToolDropDownReceiver.getInstance().isFullScreen();
        uasBatteryBar.setLargeSize(touchMode);
        controllerBatteryBar.setLargeSize(touchMode);

        // Only the aircraft bar reacts to clicks; the controller bar has no listeners.
        uasBatteryBar.setOnClickListener(clickListener);
        uasBatteryBar.setOnLongClickListener(longClickListener);
    }

}
