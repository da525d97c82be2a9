/*
 * Runs a video-widget menu for turning the camera's laser pointer on or off and, while it is off,
 * choosing the beam behavior and power level kept in shared preferences. init checks that the
 * item's camera tracking status is a LaserPointer, builds two spinner settings backed by
 * preferences, and wires the Cancel and confirm buttons. Turning the laser on pushes the saved
 * behavior and power to the pointer before setLaserOn, so the command loop starts with them.
 * LaserPointer.isLocked reads the same behavior preference.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.TrackingStatus;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class LMLaserMenu extends VideoWidget {
    /**
     * These match the numeric ids of BEHAVIOR_OPTIONS and are stored in preferences as ints.
     */
    public static final short BEHAVIOR_STEADY = 0;
    public static final short BEHAVIOR_PULSE = 1;

    /**
     * Shared with LaserPointer.isLocked and the confirm handler, which read these keys back.
     */
    public static final String PREF_LASER_BEAM_BEHAVIOR = "uastool.pref_laser_beam_behavior"; //Steady, pulse
    public static final String PREF_LASER_POWER_LEVEL = "uastool.pref_laser_power_level"; // Low = 0, High = 1

    /**
     * The first argument of each entry is the value string that the listeners turn back into an
     * int with Integer.parseInt, so it must stay numeric.
     */
    private static final SettingsItem.ChoiceEntry[] BEHAVIOR_OPTIONS = {
    new SettingsItem.ChoiceEntry("0", "Steady"),
    new SettingsItem.ChoiceEntry("1", "Pulse")
    };

    private static final SettingsItem.ChoiceEntry[] POWER_LEVEL_OPTIONS = {
            new SettingsItem.ChoiceEntry("0", "Low"),
            new SettingsItem.ChoiceEntry("1", "High")
    };

    private SettingsItem behaviorSetting;
    private SettingsItem powerSetting;

    private LaserPointer laserPointer;

    public LMLaserMenu(Context context) {
        super(context);
    }

    public LMLaserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LMLaserMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
	public void init(UASItem item)
    {
        super.init(item);

        // On either failure an error is shown and init returns early, leaving laserPointer null
        // and the buttons unwired.
        if (item == null || item.getCameraDevice() == null) {
        	UASToolDropDownReceiver.showError("Failed to init LMLaserMenu");
        	return;
        }
        
        TrackingStatus trackingStatus = item.getCameraDevice().getTrackingStatus();
        // instanceof is also false for null, so a missing tracking status ends up here.
        if (!(trackingStatus instanceof LaserPointer)) {
            UASToolDropDownReceiver.showError("Failed to init LMLaserMenu, not LMLaser");
        	return;
        }
        
        laserPointer = ((LaserPointer)trackingStatus);

        final SharedPreferences preferences = UASToolDropDownReceiver.getPreferences();

        final ListView settingsView = (ListView) findViewById(PluginResources.ViewIds.laser_settings_list_view);

        // Settings are only offered while the laser is off; otherwise the list view gets no
        // adapter and stays empty.
        if (!laserPointer.isEnabled()) {
            ArrayList<SettingsItem> settingsList = new ArrayList<SettingsItem>();
            SettingsAdapter settingsAdapter = new SettingsAdapter(this.getContext(), settingsList);
            settingsView.setAdapter(settingsAdapter);
            settingsAdapter.setAutoRefresh(true);

            behaviorSetting = new SettingsItem();
            behaviorSetting.itemType = SettingsItem.ItemType.SPINNER;
            behaviorSetting.label = "Laser Behavior";
            behaviorSetting.description = "Controls laser as a constant beam (Steady) or cycles on and off (Pulse).";
            behaviorSetting.options = BEHAVIOR_OPTIONS;

            // Defaults to Steady when the key is absent.
            int pref = preferences.getInt(PREF_LASER_BEAM_BEHAVIOR, BEHAVIOR_STEADY);
            behaviorSetting.value = String.valueOf(pref);
            behaviorSetting.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem item) {
                    SharedPreferences.Editor prefEditor = preferences.edit();
                    // Turns the chosen entry's value string back into an int, e.g. "1" becomes 1
                    // for Pulse.
                    prefEditor.putInt(PREF_LASER_BEAM_BEHAVIOR, Integer.parseInt(behaviorSetting.value));
                    prefEditor.apply();
                }
            };
            settingsList.add(behaviorSetting);

            powerSetting = new SettingsItem();
            powerSetting.itemType = SettingsItem.ItemType.SPINNER;
            powerSetting.label = "Power Level";
            powerSetting.description = "Laser output power level.";
            powerSetting.options = POWER_LEVEL_OPTIONS;

            // Power defaults to 1 (High) when unset, matching the default the confirm handler
            // uses.
            pref = preferences.getInt(PREF_LASER_POWER_LEVEL, 1);
            powerSetting.value = String.valueOf(pref);
            powerSetting.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem item) {
                    SharedPreferences.Editor prefEditor = UASToolDropDownReceiver.getPreferences().edit();
                    prefEditor.putInt(PREF_LASER_POWER_LEVEL, Integer.parseInt(powerSetting.value));
                    prefEditor.apply();
                }
            };
            settingsList.add(powerSetting);

            // Runs after both items are added, so the height fits two rows.
            ViewUtils.fitListViewHeight(settingsView);
            settingsAdapter.notifyDataSetChanged();
        }



        // Cancel button.
        Button cancelButton = (Button) findViewById(PluginResources.ViewIds.lm_laser_menu_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Laser Control button (enable/disable the laser).
        Button laserButton = (Button) findViewById(PluginResources.ViewIds.lm_laser_menu_confirm);
        // The label reflects the laser state when init runs and is not changed until the menu is
        // set up again.
        laserButton.setText(laserPointer.isEnabled() ? "Disable Laser" : "Enable Laser");
        laserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //send the laser pointer enable/disable
                if (!laserPointer.isEnabled()) {
                    laserPointer.applyBeamMode(
                            preferences.getInt(PREF_LASER_BEAM_BEHAVIOR, BEHAVIOR_STEADY));
                    laserPointer.applyPowerLevel(
                            preferences.getInt(PREF_LASER_POWER_LEVEL, 1));
                }
                // Toggles from the reported state: if isEnabled is true this turns the laser off,
                // otherwise on.
                laserPointer.setLaserOn(!laserPointer.isEnabled());
                close();
            }
        });
    }


    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return createFullLayoutParams();
    }
	
}
