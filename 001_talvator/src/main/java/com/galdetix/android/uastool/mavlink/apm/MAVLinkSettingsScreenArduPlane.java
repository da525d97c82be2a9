/*
 * Builds the ArduPlane settings screen: a grouped list of parameter rows plus a button that sends
 * a preflight calibration command to the vehicle. onAttachedToWindow first lets the parent set up
 * the shared items and then renames two of them. It then creates this class's own rows, each with
 * its parameter name in subtitle, help text and an int or float update listener, and ends by
 * calling setupSettings. setupSettings clears the adapter, adds headers and rows in display order,
 * mixing inherited and local items, and then calls loadParameters. Because setupSettings reads
 * fields that are only assigned in onAttachedToWindow, the call to it there comes after every row
 * is built.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.content.Context;
import android.util.AttributeSet;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SettingsItem.ItemListener;
import talvator.UASTool.SettingsItem.ItemType;

import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkSettingsScreenArduPlane extends MAVLinkSettingsScreenAPM {
	/**
	 * Action row with no parameter behind it; clicking it sends the calibration command instead of
	 * editing a value.
	 */
	SettingsItem preflightButton;
	/**
	 * Each field is one row bound to the autopilot parameter named in its subtitle; all are
	 * created in onAttachedToWindow, not in the constructor.
	 */
	SettingsItem maxSpeed, minSpeed, goHomeLoiterRadius, waypointLoiterRadius, levelFlightRollLimit,
		maxBankAngle, maxPitchAngle, throttleMinSpeed, throttleMinAcceleration, throttleMinDelay,
		maxClimbRate, maxDescentRate, minDescentRate, landingCruiseThrottle;
	
	/**
	 * Only forwards to the parent; no rows exist yet after construction, as they are built when
	 * the view is attached.
	 */
	public MAVLinkSettingsScreenArduPlane(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	/**
	 * Static so the calibration command can be sent with any controller, not only from this
	 * screen. A null controller makes it return without sending anything. Otherwise it builds a
	 * command-long message for MAV_CMD_PREFLIGHT_CALIBRATION, addressed with the controller's
	 * target system id, and hands it to the controller to send.
	 */
	public static void sendPreflightCalibration(ControllerContext controller)
	{
		if (controller != null) {
			// A new message is built on every call, so repeated clicks share no message state.
			msg_command_long msg = new msg_command_long(0, 0, 1, 0, 0, 0, 0, MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, controller.getTargetSystemId(), (short)1, (short)0);
			controller.sendMessage(msg);
		}
	}

	@Override
	protected void setupSettings() {
		settingsAdapter.clear();
		settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.general_text));
		settingsAdapter.add(sysIdItem);
		settingsAdapter.add(onboardCallsignItem);
		settingsAdapter.add(preflightButton);
		settingsAdapter.add(maxSpeed);
		settingsAdapter.add(minSpeed);
		// Inherited return-altitude row placed among the local rows; its subtitle is set to the
		// plane parameter name in onAttachedToWindow.
		settingsAdapter.add(rtlAltItem);
		settingsAdapter.add(goHomeLoiterRadius);
		settingsAdapter.add(waypointLoiterRadius);
		settingsAdapter.add(levelFlightRollLimit);
		settingsAdapter.add(maxBankAngle);
		settingsAdapter.add(maxPitchAngle);
		settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.calibration));
		// Calibration group reuses the four calibration rows provided by the parent screen
		// unchanged.
		settingsAdapter.add(levelCalItem);
		settingsAdapter.add(accelCalItem);
		settingsAdapter.add(gyroCalItem);
		settingsAdapter.add(compassCalItem);
		settingsAdapter.add(SettingsItem.createGroupHeader("Takeoff"));
		settingsAdapter.add(throttleMinSpeed);
		settingsAdapter.add(throttleMinAcceleration);
		settingsAdapter.add(throttleMinDelay);
		settingsAdapter.add(maxClimbRate);
		settingsAdapter.add(SettingsItem.createGroupHeader("Land"));
		settingsAdapter.add(maxDescentRate);
		settingsAdapter.add(minDescentRate);
		settingsAdapter.add(landingCruiseThrottle);
		settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.flight_restrictions));
		// Fence, failsafe, logging and advanced rows are all inherited; only their position in the
		// list is chosen here.
		settingsAdapter.add(fenceEnableItem);
		settingsAdapter.add(fenceAltMaxItem);
		settingsAdapter.add(fenceRadiusItem);
		settingsAdapter.add(SettingsItem.createGroupHeader("Failsafe Behavior"));
		settingsAdapter.add(gcsFailsafeItem);
		settingsAdapter.add(batteryTypeItem);
		settingsAdapter.add(homePositionItem);
		settingsAdapter.add(SettingsItem.createGroupHeader("Onboard Logging"));
		settingsAdapter.add(flightLogItem);
		settingsAdapter.add(advancedItem);
		
		// Runs after the list is complete, so fetched values have rows to fill.
		loadParameters();
	}
	
	@Override
	public void onAttachedToWindow() {
		// Parent setup must come first so inherited rows such as gcsFailsafeItem and rtlAltItem
		// exist before their subtitle and options are overwritten below.
		super.onAttachedToWindow();

		// Points the inherited GCS failsafe row at the plane's parameter name and gives it the
		// heartbeat option list.
		gcsFailsafeItem.subtitle = "FS_GCS_ENABL";
		gcsFailsafeItem.options = MAVLinkParamEditor.HEARTBEAT_OPTIONS;
		
		// Created with a null label and shown through title, since this row has no parameter to
		// display.
		preflightButton = new SettingsItem(null, ItemType.BUTTON);
		preflightButton.title = "Preflight Calibration";
		preflightButton.listener = new ItemListener() {

			@Override
			public void onItemClick(SettingsItem item) {
				// The result of getMavLinkThread is passed as the controller; when it is null,
				// sendPreflightCalibration sends nothing.
				sendPreflightCalibration(getMavLinkThread());				
			}
			
		};
		
		maxSpeed = new SettingsItem("Max Speed", ItemType.SPEED);
		maxSpeed.subtitle = "AIRSPEED_MAX";
		maxSpeed.description = "Maximum airspeed demanded in automatic throttle modes. Should be set slightly less than level flight speed at THR_MAX and also at least 50% above AIRSPEED_MIN to allow for accurate TECS altitude control.";
		// Integer listener: edits to this row go through the int update path; rows with fractional
		// values below use the float listener instead.
		maxSpeed.listener = getIntUpdateClickListener();
		minSpeed = new SettingsItem("Min Speed", ItemType.SPEED);
		minSpeed.subtitle = "AIRSPEED_MIN";
		minSpeed.description = "Minimum airspeed demanded in automatic throttle modes. Should be set to 20% higher than level flight stall speed.";
		minSpeed.listener = getIntUpdateClickListener();
		
		// Renames the inherited row's parameter for this vehicle type; its label and listener stay
		// as the parent set them.
		rtlAltItem.subtitle = "RTL_ALTITUDE";
		
		// RANGE type shows a distance editor. Per the description, the sign of the value selects
		// loiter direction and zero falls back to another radius.
		goHomeLoiterRadius = new SettingsItem("Go Home Loiter Radius", ItemType.RANGE);
		goHomeLoiterRadius.subtitle = "RTL_RADIUS";
		goHomeLoiterRadius.description = "Defines the radius of the loiter cirlce when in RTL mode. If this is zero then WP_LOITER_RAD is used. If the radius is negative then a counter-clockwise is used. If positive then a clockwise loiter is used.";
		goHomeLoiterRadius.listener = getIntUpdateClickListener();
		waypointLoiterRadius = new SettingsItem("Waypoint Loiter Radius", ItemType.RANGE);
		waypointLoiterRadius.subtitle = "WP_RADIUS";
		waypointLoiterRadius.description = "Defines the maximum distance from a waypoint that when crossed indicates the waypoint may be complete. To avoid the aircraft looping around the waypoint in case it misses by more than the WP_RADIUS an additional check is made to see if the aircraft has crossed a \"finish line\" passing through the waypoint and perpendicular to the flight path from the previous waypoint. If that finish line is crossed then the waypoint is considered complete. Note that the navigation controller may decide to turn later than WP_RADIUS before a waypoint, based on how sharp the turn is and the speed of the aircraft. It is safe to set WP_RADIUS much larger than the usual turn radius of your aircraft and the navigation controller will work out when to turn. If you set WP_RADIUS too small then you will tend to overshoot the turns.";
		waypointLoiterRadius.listener = getIntUpdateClickListener();
		// Plain EDIT row with a unit label, since there is no dedicated angle type.
		levelFlightRollLimit = new SettingsItem("Level Flight Roll Limit", ItemType.EDIT);
		levelFlightRollLimit.subtitle = "LEVEL_ROLL_LIMIT";
		levelFlightRollLimit.description = "This controls the maximum bank angle in degrees during flight modes where level flight is desired, such as in the final stages of landing, and during auto takeoff. This should be a small angle (such as 5 degrees) to prevent a wing hitting the runway during takeoff or landing. Setting this to zero will completely disable heading hold on auto takeoff while below 5 meters and during the flare portion of a final landing approach.";
		levelFlightRollLimit.unit = "deg";
		levelFlightRollLimit.listener = getIntUpdateClickListener();
		maxBankAngle = new SettingsItem("Max Bank Angle", ItemType.EDIT);
		maxBankAngle.subtitle = "ROLL_LIMIT_DEG";
		maxBankAngle.description = "Maximum bank angle commanded in modes with stabilized limits. Increase this value for sharper turns, but decrease to prevent accelerated stalls.";
		maxBankAngle.unit = "deg";
		// Bank and pitch limits use the float listener, while level roll limit above uses the int
		// one.
		maxBankAngle.listener = getFloatUpdateClickListener();
		maxPitchAngle = new SettingsItem("Max Pitch Angle", ItemType.EDIT);
		maxPitchAngle.subtitle = "PTCH_LIM_MAX_DEG";
		maxPitchAngle.description = "Maximum pitch up angle commanded in modes with stabilized limits.";
		maxPitchAngle.unit = "deg";
		maxPitchAngle.listener = getFloatUpdateClickListener();
		
		// SPEED type row, but the value is sent through the float path.
		throttleMinSpeed = new SettingsItem("Throttle Min Speed", ItemType.SPEED);
		throttleMinSpeed.subtitle = "TKOFF_THR_MINSPD";
		throttleMinSpeed.description = "Minimum GPS ground speed in m/s used by the speed check that un-suppresses throttle in auto-takeoff. This can be be used for catapult launches where you want the motor to engage only after the plane leaves the catapult, but it is preferable to use the TKOFF_THR_MINACC and TKOFF_THR_DELAY parameters for catapult launches due to the errors associated with GPS measurements. For hand launches with a pusher prop it is strongly advised that this parameter be set to a value no less than 4 m/s to provide additional protection against premature motor start. Note that the GPS velocity will lag the real velocity by about 0.5 seconds. The ground speed check is delayed by the TKOFF_THR_DELAY parameter.";
		throttleMinSpeed.listener = getFloatUpdateClickListener();
		throttleMinAcceleration = new SettingsItem("Throttle Min Acceleration", ItemType.EDIT);
		throttleMinAcceleration.subtitle = "TKOFF_THR_MINACC";
		throttleMinAcceleration.description = "Minimum forward acceleration in m/s/s before arming the ground speed check in auto-takeoff. This is meant to be used for hand launches. Setting this value to 0 disables the acceleration test which means the ground speed check will always be armed which could allow GPS velocity jumps to start the engine. For hand launches and bungee launches this should be set to around 15. Also see TKOFF_ACCEL_CNT paramter for control of full \"shake to arm\".";
		throttleMinAcceleration.unit = "m / s^2";
		throttleMinAcceleration.listener = getFloatUpdateClickListener();
		throttleMinDelay = new SettingsItem("Throttle Min Delay", ItemType.EDIT);
		throttleMinDelay.subtitle = "TKOFF_THR_DELAY";
		throttleMinDelay.description = "This parameter sets the time delay (in 1/10ths of a second) that the ground speed check is delayed after the forward acceleration check controlled by TKOFF_THR_MINACC has passed. For hand launches with pusher propellers it is essential that this is set to a value of no less than 2 (0.2 seconds) to ensure that the aircraft is safely clear of the throwers arm before the motor can start. For bungee launches a larger value can be used (such as 30) to give time for the bungee to release from the aircraft before the motor is started.";
		throttleMinDelay.unit = "s";
		// Delay is stored as an integer, so it uses the int listener.
		throttleMinDelay.listener = getIntUpdateClickListener();
		maxClimbRate = new SettingsItem("Max Climb Rate", ItemType.SPEED);
		maxClimbRate.subtitle = "TECS_CLMB_MAX";
		maxClimbRate.description = "Maximum demanded climb rate. Do not set higher than the climb speed at THR_MAX at AIRSPEED_CRUISE when the battery is at low voltage. Reduce value if airspeed cannot be maintained on ascent. Increase value if throttle does not increase significantly to ascend.";
		maxClimbRate.listener = getFloatUpdateClickListener();
				
		maxDescentRate = new SettingsItem("Max Descent Rate", ItemType.SPEED);
		maxDescentRate.subtitle = "TECS_SINK_MAX";
		maxDescentRate.description = "Maximum demanded descent rate. Do not set higher than the vertical speed the aircraft can maintain at THR_MIN, TECS_PITCH_MIN, and AIRSPEED_MAX.";
		maxDescentRate.listener = getFloatUpdateClickListener();
		minDescentRate = new SettingsItem("Min Descent Rate", ItemType.SPEED);
		minDescentRate.subtitle = "TECS_SINK_MIN";
		minDescentRate.description = "Minimum sink rate when at THR_MIN and AIRSPEED_CRUISE.";
		minDescentRate.listener = getFloatUpdateClickListener();
		landingCruiseThrottle = new SettingsItem("Landing Cruise Throttle", ItemType.EDIT);
		landingCruiseThrottle.subtitle = "TECS_LAND_THR";
		landingCruiseThrottle.description = "Cruise throttle during landing approach. If this value is negative then it is disabled and TECS_LAND_ARSPD is used instead.";
		landingCruiseThrottle.unit = "%";
		landingCruiseThrottle.listener = getFloatUpdateClickListener();
		
		// Rebuilds the list only now that every local row is assigned, so no field is still unset
		// when it is added.
		setupSettings();
	}
}
