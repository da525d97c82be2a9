/*
 * Builds the Autel settings screen: a grouped list of parameter rows plus a button that opens a
 * camera extended-parameter editor. Unlike the ArduPlane screen, each row is created inside
 * setupSettings, so every call replaces the row fields with new objects before adding them. Every
 * parameter row names its parameter in subtitle from the constants below and shares the parent's
 * settingClickListener. Rows may set hint, minValue and maxValue for their editor.
 * onAttachedToWindow lets the parent set up first and then calls setupSettings, which ends with
 * loadParameters to fill in values.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SettingsItem.ChoiceEntry;
import talvator.UASTool.SettingsItem.ItemListener;
import talvator.UASTool.SettingsItem.ItemType;

import com.galdetix.android.uastool.mavlink.camera.MAVLinkCamInfoView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class MAVLinkSettingsScreenAutel extends MAVLinkSettingsScreenAPM {
	private static final String LOG_TAG = "MAVLinkSettingsScreenAutel";
	/**
	 * Parameter names stored as row subtitles; they are public so other code can refer to the same
	 * names.
	 */
	public static final String
		TAKEOFF_ALT_PARAM = "TAKEOFF_ALT",
		LAND_PRO_PARAM = "LAND_PRO",
		OBS_AVOID_PARAM = "OBS_AVOID",
		MAX_ALT_PARAM = "MAX_ALT",
		RTH_ALT_PARAM = "RTH_ALT",
		MAX_SPEED_PARAM = "MAX_SPEED",
		MAX_RANGE_PARAM = "MAX_RANGE",
		RC_LOST_ACTION_PARAM = "RC_LOST_ACTION",
		LOW_BAT_PCT_PARAM = "LOW_BAT_PCT",
		CRT_BAT_PCT_PARAM = "CRT_BAT_PCT",
		BEGINNER_MODE_PARAM = "BEGINNER_MODE",
		LED_ARM_MODE_PARAM = "LED_ARM_MODE",
		LED_BOTTOM_MODE_PARAM = "LED_BOTTOM_MODE",
		LED_NAV_BEACON_PARAM = "LED_NAV_BEACON",
		LED_BRIGHTNESS_PARAM = "LED_BRIGHTNESS",
		LRF_ENABLE_PARAM = "LRF_ENABLE",
		COMPASS_DEV_ID_PARAM = "COMPASS_DEV_ID",
		SYSID_THISMAV_PARAM = "SYSID_THISMAV";
	
	/**
	 * Row fields are reassigned on every setupSettings call, so references held elsewhere can
	 * point at rows no longer in the list.
	 */
	SettingsItem takeoffAltItem, landProtectionItem, obstacleAvoidanceItem,
		maxSpeedItem, maxAltitudeItem, maxRangeItem, returnHeightItem, rcLostActionItem,
		lowBatteryItem, criticalBatteryItem, beginnerModeItem, armLedModeItem, bottomLedModeItem,
		navBeaconLedItem, laserRangeFinderItem, paramExtEditorItem;
	
	public MAVLinkSettingsScreenAutel(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(LOG_TAG, "MAVLinkSettingsScreenAutel constructor called");
	}
	
	@Override
	protected void setupSettings() {
		Log.d(LOG_TAG, "MAVLinkSettingsScreenAutel setupList called");
		// Cleared first because the whole list, new row objects included, is rebuilt on every
		// call.
		settingsAdapter.clear();
		settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.general_text));
		settingsAdapter.add(sysIdItem);
		// Numeric altitude row limited to 0 to 500, with hint 1.5 shown when empty.
		takeoffAltItem = new SettingsItem();
		takeoffAltItem.itemType = ItemType.ALT;
		takeoffAltItem.listener = settingClickListener;
		takeoffAltItem.subtitle = TAKEOFF_ALT_PARAM;
		takeoffAltItem.hint = "1.5";
		takeoffAltItem.minValue = 0;
		takeoffAltItem.maxValue = 500;
		takeoffAltItem.description = "Height the drone will climb to after takeoff";
		takeoffAltItem.label = context.getString(PluginResources.StringIds.takeoff_altitude_text);
		settingsAdapter.add(takeoffAltItem);
		landProtectionItem = new SettingsItem();
		landProtectionItem.itemType = ItemType.SPINNER;
		landProtectionItem.subtitle = LAND_PRO_PARAM;
		// Two-entry option list built from labels alone, in display order.
		landProtectionItem.options = ChoiceEntry.fromIndexedStrings("Disabled", "Enabled");
		landProtectionItem.hint = "1";
		landProtectionItem.description = "Enable precision landing and obstacle avoidance during landing";
		landProtectionItem.listener = settingClickListener;
		landProtectionItem.label = "Landing Protection";
		settingsAdapter.add(landProtectionItem);
		obstacleAvoidanceItem = new SettingsItem();
		obstacleAvoidanceItem.itemType = ItemType.SPINNER;
		obstacleAvoidanceItem.subtitle = OBS_AVOID_PARAM;
		obstacleAvoidanceItem.options = ChoiceEntry.fromIndexedStrings("Disabled", "Enabled");
		obstacleAvoidanceItem.hint = "1";
		obstacleAvoidanceItem.description = "Enable or Disable Obstacle Avoidance";
		obstacleAvoidanceItem.listener = settingClickListener;
		obstacleAvoidanceItem.label = "Obstacle Avoidance";
		settingsAdapter.add(obstacleAvoidanceItem);
		
		// Header built field by field rather than with a createGroupHeader helper, using a
		// resource string for its label.
		SettingsItem header = new SettingsItem();
		header.itemType = ItemType.GROUP_HEADER;
		header.label = context.getString(PluginResources.StringIds.flight_restrictions);
		settingsAdapter.add(header);
		
		maxAltitudeItem = new SettingsItem();
		maxAltitudeItem.itemType = ItemType.ALT;
		maxAltitudeItem.subtitle = MAX_ALT_PARAM;
		maxAltitudeItem.listener = settingClickListener;
		maxAltitudeItem.label = context.getString(PluginResources.StringIds.max_altitude);
		settingsAdapter.add(maxAltitudeItem);
		
		returnHeightItem = new SettingsItem();
		returnHeightItem.itemType = ItemType.ALT;
		returnHeightItem.subtitle = RTH_ALT_PARAM;
		returnHeightItem.listener = settingClickListener;
		returnHeightItem.label = context.getString(PluginResources.StringIds.return_height);
		settingsAdapter.add(returnHeightItem);
		
		maxSpeedItem = new SettingsItem();
		maxSpeedItem.itemType = ItemType.SPEED;
		maxSpeedItem.subtitle = MAX_SPEED_PARAM;
		maxSpeedItem.listener = settingClickListener;
		maxSpeedItem.label = context.getString(PluginResources.StringIds.max_speed);
		settingsAdapter.add(maxSpeedItem);
		
		maxRangeItem = new SettingsItem();
		maxRangeItem.itemType = ItemType.RANGE;
		maxRangeItem.subtitle = MAX_RANGE_PARAM;
		maxRangeItem.listener = settingClickListener;
		maxRangeItem.label = context.getString(PluginResources.StringIds.max_range);
		settingsAdapter.add(maxRangeItem);
		
		settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.failsafe_behavior));
		
		rcLostActionItem = new SettingsItem();
		rcLostActionItem.itemType = ItemType.SPINNER;
		// Here each choice carries an explicit value string, 1 to 3, instead of being built from
		// labels alone.
		rcLostActionItem.options = new SettingsItem.ChoiceEntry[] { 
				new ChoiceEntry("1", "Return to Home"),
				new ChoiceEntry("2", "Hover"),
				new ChoiceEntry("3", "Land")
		};
		rcLostActionItem.subtitle = RC_LOST_ACTION_PARAM;
		rcLostActionItem.hint = "1";
		rcLostActionItem.description = "Action to take when remote controller signal is lost";
		rcLostActionItem.listener = settingClickListener;
		rcLostActionItem.label = "RC Lost Behavior";
		settingsAdapter.add(rcLostActionItem);
		
		// Low battery warning percentage, limited to 10 to 50 with hint 30.
		lowBatteryItem = new SettingsItem();
		lowBatteryItem.itemType = ItemType.EDIT;
		lowBatteryItem.unit = "%";
		lowBatteryItem.subtitle = LOW_BAT_PCT_PARAM;
		lowBatteryItem.hint = "30";
		lowBatteryItem.minValue = 10;
		lowBatteryItem.maxValue = 50;
		lowBatteryItem.description = "Battery percentage to trigger low battery warning";
		lowBatteryItem.listener = settingClickListener;
		lowBatteryItem.label = context.getString(PluginResources.StringIds.low_battery_failsafe);
		settingsAdapter.add(lowBatteryItem);
		
		// Critical battery percentage, limited to 5 to 25 with hint 15; its label is literal text,
		// not a resource.
		criticalBatteryItem = new SettingsItem();
		criticalBatteryItem.itemType = ItemType.EDIT;
		criticalBatteryItem.unit = "%";
		criticalBatteryItem.subtitle = CRT_BAT_PCT_PARAM;
		criticalBatteryItem.hint = "15";
		criticalBatteryItem.minValue = 5;
		criticalBatteryItem.maxValue = 25;
		criticalBatteryItem.description = "Battery percentage to trigger critical battery action";
		criticalBatteryItem.listener = settingClickListener;
		criticalBatteryItem.label = "Serious Low Battery Failsafe";
		settingsAdapter.add(criticalBatteryItem);
		
		settingsAdapter.add(SettingsItem.createGroupHeader("Other Items"));
		
		beginnerModeItem = new SettingsItem();
		beginnerModeItem.itemType = ItemType.SPINNER;
		beginnerModeItem.subtitle = BEGINNER_MODE_PARAM;
		beginnerModeItem.options = ChoiceEntry.fromIndexedStrings("Professional", "Beginner");
		beginnerModeItem.hint = "0";
		beginnerModeItem.description = "Flight mode restrictions for new operators";
		beginnerModeItem.listener = settingClickListener;
		beginnerModeItem.label = "Beginner Mode";
		settingsAdapter.add(beginnerModeItem);

		settingsAdapter.add(SettingsItem.createGroupHeader("Lights"));

		// This constructor sets label and type in one step; the rows above assign them field by
		// field.
		armLedModeItem = new SettingsItem("Arm LED Mode", ItemType.SPINNER);
		armLedModeItem.subtitle = LED_ARM_MODE_PARAM;
		armLedModeItem.options = ChoiceEntry.fromIndexedStrings("All Off", "Front off Back on", "Front on Back off", "All On");
		armLedModeItem.hint = "0";
		armLedModeItem.listener = settingClickListener;
		settingsAdapter.add(armLedModeItem);

		bottomLedModeItem = new SettingsItem("Bottom LED Mode", ItemType.SPINNER);
		bottomLedModeItem.subtitle = LED_BOTTOM_MODE_PARAM;
		// Explicit values 1 to 4 mapped to the four bottom LED modes.
		bottomLedModeItem.options = new SettingsItem.ChoiceEntry[] {
			new ChoiceEntry("1", "On"),
			new ChoiceEntry("2", "Auto"),
			new ChoiceEntry("3", "Flash"),
			new ChoiceEntry("4", "Off"),
		};
		bottomLedModeItem.hint = "0";
		bottomLedModeItem.listener = settingClickListener;
		settingsAdapter.add(bottomLedModeItem);

		navBeaconLedItem = new SettingsItem("Top LED / Nav Beacon", ItemType.SPINNER);
		navBeaconLedItem.subtitle = LED_NAV_BEACON_PARAM;
		navBeaconLedItem.options = ChoiceEntry.fromIndexedStrings("Off", "On");
		navBeaconLedItem.hint = "0";
		navBeaconLedItem.listener = settingClickListener;
		settingsAdapter.add(navBeaconLedItem);

		laserRangeFinderItem = new SettingsItem("Laser Range Finder", ItemType.SPINNER);
		laserRangeFinderItem.subtitle = LRF_ENABLE_PARAM;
		laserRangeFinderItem.options = ChoiceEntry.fromIndexedStrings("Off", "On");
		laserRangeFinderItem.hint = "0";
		laserRangeFinderItem.listener = settingClickListener;
		settingsAdapter.add(laserRangeFinderItem);

		settingsAdapter.add(SettingsItem.createGroupHeader("Advanced"));

		// Inherited home-position row, reused here under the Advanced header.
		settingsAdapter.add(homePositionItem);

		// Action row that edits nothing itself; its click opens a child editor screen.
		paramExtEditorItem = new SettingsItem();
		paramExtEditorItem.itemType = ItemType.BUTTON;
		paramExtEditorItem.title = "Param Ext Editor";
		paramExtEditorItem.icon = context.getDrawable(PluginResources.Drawables.action_edit);
		paramExtEditorItem.listener = new ItemListener() {

			@Override
			public void onItemClick(SettingsItem item) {
				// Passes this screen so the static helper can call the private builder on it.
				openParamExtEditor(MAVLinkSettingsScreenAutel.this);
			}
		};
		settingsAdapter.add(paramExtEditorItem);

		// Inherited advanced row goes last, after the editor button.
		settingsAdapter.add(advancedItem);
		// Loads values only after all rows exist in the adapter.
		loadParameters();
	}
	
	/**
	 * Static entry point that only delegates to the given screen's private builder.
	 */
	static void openParamExtEditor(MAVLinkSettingsScreenAutel autel) {
		autel.buildCameraParamView();
	}
	
	/**
	 * Inflates the camera parameter view with no parent, then configures it from the selected
	 * vehicle before showing it as a child of this screen. Only when the selection is a MAVLink
	 * vehicle item is the parameter selector enabled and a component id possibly preset. Otherwise
	 * the view is shown with its defaults.
	 */
	private void buildCameraParamView()
	{		
		MAVLinkCamInfoView camParamView = (MAVLinkCamInfoView)LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_camera_param_ext, null);
		
		if (selectedItem instanceof MAVLinkUASItem) {
			camParamView.setShowParamSelector(true);
			ControllerContext ctrl = ((MAVLinkUASItem)selectedItem).getVehicle();
			// A null vehicle skips the component lookup, but the selector stays enabled.
			if (ctrl != null) {
				Integer[] componentIds = ctrl.streamManager.getComponentIds();
				// A component id is preset only when the vehicle reports more than one, and then
				// the first is used. With one id or none, the view keeps its own default.
				if (componentIds != null && componentIds.length > 1) {
					camParamView.setComponentID(componentIds[0]);
				}
			}
		}
		showChildScreen(camParamView, this);
	}
	
	@Override
	public void onAttachedToWindow() {
		Log.d(LOG_TAG, "MAVLinkSettingsScreenAutel onAttachedToWindow called");
		// Parent setup runs first so inherited rows such as homePositionItem exist before
		// setupSettings adds them. Each attach then rebuilds every row from scratch.
		super.onAttachedToWindow();
		
		setupSettings();
	}
}
