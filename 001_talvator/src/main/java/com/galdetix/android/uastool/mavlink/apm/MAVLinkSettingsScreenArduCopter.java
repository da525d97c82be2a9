/*
 * Builds the multicopter settings list from rows shared with the base screen, in general,
 * calibration, flight restrictions, failsafe, media and onboard logging groups. The list is
 * rebuilt on every attach. The adapter is cleared, the rows are added, and the File Manager row is
 * included only when the autopilot reports the FTP capability. The adapter is then notified, and
 * parameters are loaded last.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.content.Context;
import android.util.AttributeSet;

import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Settings screen view for AP
 * Shows the various settings controls, allows the user to set new values, download values from the autopilot,
 * and upload values to the autopilot.
 */

public class MAVLinkSettingsScreenArduCopter extends MAVLinkSettingsScreenAPM {

    public MAVLinkSettingsScreenArduCopter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupSettings() {

        // Clearing first keeps a second attach from duplicating every row.
        settingsAdapter.clear();

        // Setup group: General

        settingItems.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.general_text));
        settingsAdapter.add(sysIdItem);
        settingsAdapter.add(onboardCallsignItem);
        settingsAdapter.add(loiterSpeedItem);
        settingsAdapter.add(rtlAltItem);
        settingsAdapter.add(rtlFinalAltItem);
        settingsAdapter.add(waypointSpeedItem);

        // Setup group: Calibration

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.calibration));

        settingsAdapter.add(levelCalItem);
        settingsAdapter.add(accelCalItem);
        settingsAdapter.add(gyroCalItem);
        settingsAdapter.add(compassCalItem);

        // Setup group: Flight Restrictions

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.flight_restrictions));

        settingsAdapter.add(fenceEnableItem);
        settingsAdapter.add(fenceActionItem);
        settingsAdapter.add(fenceAltMaxItem);
        settingsAdapter.add(fenceRadiusItem);

        // Setup group: Failsafe Behavior

        settingsAdapter.add(SettingsItem.createGroupHeader("Failsafe Behavior"));

        settingsAdapter.add(lowBatteryBehaviorItem);
        settingsAdapter.add(lowBatteryVoltageItem);
        settingsAdapter.add(lowBatteryCapacityItem);
        settingsAdapter.add(criticalBatteryBehaviorItem);
        settingsAdapter.add(criticalBatteryVoltageItem);
        settingsAdapter.add(criticalBatteryCapacityItem);
        settingsAdapter.add(gcsFailsafeItem);
        settingsAdapter.add(batteryTypeItem);

        settingsAdapter.add(homePositionItem);

        // Setup group: Media

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.media));

        // File Manager is hidden if FTP (capability bit 0x20) is not supported
        final MavlinkVehicle mavThread = getMavLinkThread();
        if (mavThread != null) {
            final msg_autopilot_version autopilotVer =
                    mavThread.getLatestMessage(msg_autopilot_version.class);
            // The mask test passes exactly when bit 0x20 (32) is set, so capabilities 0x2F adds
            // the row and 0x0F doesn't. With no vehicle or no version message the row is left out.
            if (autopilotVer != null
                    && (autopilotVer.capabilities & 0x20L) == 32L) {
                settingsAdapter.add(fileManagerItem);
            }
        }

        settingsAdapter.add(formatStorageItem);

        // Setup group: Onboard Logging

        settingsAdapter.add(SettingsItem.createGroupHeader("Onboard Logging"));

        settingsAdapter.add(flightLogItem);

        settingsAdapter.add(advancedItem);

        // The adapter is told about the rebuilt rows before the parameter load starts.
        settingsAdapter.notifyDataSetChanged();

        loadParameters();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Building on attach, not in the constructor, means the vehicle lookup and capability
        // check see the state at attach time.
        setupSettings();
    }

}
