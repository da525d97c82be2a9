/*
 * Adapts the MavlinkLmDialect base to one autopilot by translating its numeric custom flight modes
 * to names and back through the nested FlightMode enum. Those numbers feed the base class's brake,
 * guided, auto, RTL and arming hooks, the displayed mode name, and setModeByName, which resolves a
 * name and passes its number to setMode. Heartbeats are watched for a switch into RTL to turn the
 * joystick on, and goTo requests become guided mission items. initParams fills paramMetadata with
 * the editable autopilot parameters, their defaults, bounds, units and choice lists.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.coremap.log.Log;

/*
 * Dialect support for ArduPlane Vulture.
 */

public class ArduPlaneVulture extends MavlinkLmDialect
{
	/**
	 * Tag used by every Log.d and Log.e call in this class.
	 */
	private static final String logTag = "ae0";

	/**
	 * Pairs each mode with the autopilot's custom_mode number (0 through 25 in declaration order)
	 * and whether the user may pick it from the mode list.
	 */
	public enum FlightMode
	{
		MANUAL(0, true),
		CIRCLE(1, false),
		STABILIZE(2, false),
		TRAINING(3, false),
		ACRO(4, false),
		FBWA(5, true),
		FBWB(6, false),
		CRUISE(7, true),
		AUTOTUNE(8, false),
		MODE_9(9, false),
		AUTO(10, false),
		RTL(11, false),
		LOITER(12, true),
		TAKEOFF(13, false),
		AVOID_ADSB(14, false),
		GUIDED(15, false),
		INITIALISING(16, false),
		QSTABILIZE(17, false),
		QHOVER(18, false),
		QLOITER(19, false),
		QLAND(20, false),
		QRTL(21, false),
		QAUTOTUNE(22, false),
		QACRO(23, false),
		THERMAL(24, false),
		LOITER_ALT_QLAND(25, false);
		;

		/**
		 * NAMES holds each constant's name at the same index as VALUES, so NAMES[10] is "AUTO".
		 */
		public static final FlightMode[] VALUES = values();
		public final static String[] NAMES = new String[VALUES.length];
		static final String[] SELECTABLE_NAMES;
		/**
		 * Two passes are needed: the first fills NAMES and counts selectable modes so
		 * SELECTABLE_NAMES can be sized, the second copies those names in declaration order,
		 * giving MANUAL, FBWA, CRUISE, LOITER.
		 */
		static
		{
			int count = 0;
			for (int i = 0; i < VALUES.length; ++i) {
				NAMES[i] = VALUES[i].name();
				if (VALUES[i].selectable) {
					count++;
				}
			}
			// same values but names only for selectable values
			SELECTABLE_NAMES = new String[count];
			int i = 0;
			for (FlightMode v : VALUES) {
				if (v.selectable) {
					SELECTABLE_NAMES[i++] = v.name();
				}
			}
		}

		// this flag indicates if the mode can be selected by the user
		private final boolean selectable;
		/**
		 * Held as long so it compares directly with the custom_mode value carried in heartbeats.
		 */
		private final long modeNumber;

		FlightMode(int mn, boolean se)
		{
			modeNumber = mn;
			selectable = se;
		}

		static long toNumber(FlightMode v)
		{
			return v.modeNumber;
		}

		/**
		 * Get flight mode from mode number
		 */
		static @Nullable FlightMode fromNumber(long mn)
		{
			// Linear scan over all constants; 9 yields MODE_9, while 26 or any negative number
			// matches nothing and falls through to null.
			try {
				FlightMode[] values = values();

				for (FlightMode value : values)
					if (value.modeNumber == mn)
						return value;
			} catch (Exception e) {
			}

			return null;
		}

	/**
	 * Get flight mode from flight mode name
	 */
	public static @Nullable
	FlightMode fromName(String name)
	{
		// A null name gives null rather than failing; otherwise matching is exact and
		// case-sensitive, so "loiter" or "FBWA (APM)" also give null.
		if (name == null)
			return null;

		for (FlightMode mode : FlightMode.values())
			if (mode.name().equals(name))
				return mode;

		return null;
	}



		// modeNumber getter
		public long getNumber()
		{
			return modeNumber;
		}
	}

	/**
	 * The same context handed to super, kept for sending messages and reading the latest
	 * telemetry.
	 */
	private final ControllerContext drone;

	public ArduPlaneVulture(ControllerContext drone) {
		super(drone);
		Log.d(logTag, "MavlinkLMVulture() constructor called");
		this.drone = drone;
	}

	@Override
	protected long getBrakeModeNumber() {
		// Braking uses LOITER, number 12.
		return FlightMode.toNumber(FlightMode.LOITER);
	}

	@Override
	protected long getGuidedModeNumber() {
		return FlightMode.toNumber(FlightMode.GUIDED);
	}

	@Override
	protected long getAutoModeNumber() {
		return FlightMode.toNumber(FlightMode.AUTO);
	}

	@Override
	protected long getRtlModeNumber() {
		return FlightMode.toNumber(FlightMode.RTL);
	}

	@Override
	public void takeoff(Double altitude, ControllerContext.TakeoffListener cb)
	{
		// The listener is told progress 0 so it isn't left waiting, but only a status message
		// follows and no takeoff command is sent.
		if (cb != null) cb.onTakeoffProgress(0);
		drone.sendStatusInfo("Quick Takeoff not supported");
	}

	@Override
	public void land2()
	{
		// Only posts a status message; no landing command is sent.
		drone.sendStatusInfo("Land not supported");
	}

	@Override
	public void goToLocation(double latitude, double longitude, float altitude)
	{
		prepareForGoTo();

		msg_mission_item item = new msg_mission_item();
		item.target_system = drone.getTargetSystemId();
		item.target_component = drone.getDefaultComponentId();
		item.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
		// The target is sent as a single mission item with seq 0 rather than as part of an
		// uploaded mission.
		item.current = 2; // immediately go to this as guided WP
		item.autocontinue = 1;
		item.mission_type = 0; // MAV_MISSION_TYPE_MISSION
		// This frame makes the altitude relative to home; latitude and longitude are narrowed to
		// float degrees.
		item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
		item.x = (float) latitude;
		item.y = (float) longitude;
		item.z = altitude;
		item.param1 = 0;
		item.param2 = 0;
		item.param3 = 0;
		item.param4 = 0;
		item.seq = 0;
		drone.sendMessage(item);
	}

	@Override
	public void setModeByName(String mode)
	{
		FlightMode modeName = FlightMode.fromName(mode);
		// Unknown names are only logged, so the current mode stays as it is.
		if (modeName != null)
			setMode(modeName.getNumber());
		else Log.e(logTag, "Unrecognized vulture mode: " + mode);
	}

	@Override
	public double getAirspeed() {
		// The HUD airspeed is preferred when a VFR_HUD message has been received.
		msg_vfr_hud hud = drone.getLatestMessage(msg_vfr_hud.class);
		if (hud != null)
			return hud.airspeed;
		msg_global_position_int pos = drone.getLatestMessage(msg_global_position_int.class);
		if (pos != null)
			return Math.sqrt(pos.vx * pos.vx + pos.vy * pos.vy + pos.vz * pos.vz) / 100.0;
		return Double.NaN;
	}

	@Override
	public String getModeName()
	{
		long customMode = drone.getCustomMode();
		// Numbers with no enum constant are shown as a generic label, for example 26 becomes
		// "Mode_26".
		ArduPlaneVulture.FlightMode mode = ArduPlaneVulture.FlightMode.fromNumber(customMode);
		if (mode != null)
			return mode.toString();
		return "Mode_" + customMode;

	}

	@Override
	public String[] getModeNames()
	{
		// Returns the shared static array, so any change a caller makes to it shows up for every
		// instance.
		return ArduPlaneVulture.FlightMode.SELECTABLE_NAMES;
	}

	@Override
	protected long getGuidedModeNumberForArm()
	{
		// Arming requests LOITER (12) rather than GUIDED (15).
		return FlightMode.toNumber(FlightMode.LOITER);
	}

	@Override
	public void onHeartbeat(msg_heartbeat msg)
	{
		// if joystick isn't in use and we've switched to RTL from something else, enable joystick
		ArduPlaneVulture.FlightMode mode = ArduPlaneVulture.FlightMode.fromNumber(msg.custom_mode);
		// The new mode is compared with the inherited customMode value; only a change into RTL
		// while the joystick is off enables it, and nothing here turns it off again.
		if (!JoystickListener.isEnabled() && ArduPlaneVulture.FlightMode.fromNumber(customMode) != mode) {
			if (mode == ArduPlaneVulture.FlightMode.RTL) {
				JoystickListener.setEnabled(true);
			}
		}

	}
	/**
	 * Parameter names reused as keys in initParams.
	 */
	public static final String PARAM_AIRSPEED_CRUISE2 = "AIRSPEED_CRUISE";
	public static final String PARAM_FS_SHORT_TIMEOUT2 = "FS_SHORT_TIMEOUT";
	public static final String PARAM_FS_SHORT_ACTN2 = "FS_SHORT_ACTN";
	public static final String PARAM_FS_LONG_TIMEOUT2 = "FS_LONG_TIMEOUT";
	public static final String PARAM_FS_LONG_ACTN2 = "FS_LONG_ACTN";

	public static final String PARAM_RTL_ALTITUDE2 = "RTL_ALTITUDE";

	@Override
	protected void initParams()
	{


		// Each ParamMetadata takes the parameter name and its default; defaults here holds two
		// values that bracket the default, 40 and 500 around 60, and description carries the unit.
		ParamMetadata param = new ParamMetadata("RTL_ALTITUDE","60");
		param.defaults = new String[]{"40", "500"};
		param.scale = 1;
		param.description = "m";
		paramMetadata.put("RTL_ALT", param);

		param = new ParamMetadata("AIRSPEED_CRUISE","17");
		param.defaults = new String[]{"15", "25"};
		param.scale = 1;
		param.description = "m/s";
		paramMetadata.put("AIRSPEED_CRUISE", param);


		// FENCE_ENABLE gets the shared ENABLED_OPTIONS choice list instead of numeric bounds.
		param = new ParamMetadata("FENCE_ENABLE","0");
		param.options = MAVLinkParamEditor.ENABLED_OPTIONS;
		paramMetadata.put("FENCE_ENABLE", param);
		param = new ParamMetadata("FENCE_ALT_MAX","1000");
		param.defaults = new String[]{"10", "5000"};
		param.description = "m";
		paramMetadata.put("FENCE_ALT_MAX", param);

		param = new ParamMetadata("FENCE_RADIUS","2000");
		param.defaults = new String[]{"1000", "10000"};
		param.description = "m";
		paramMetadata.put("FENCE_RADIUS", param);
		param = new ParamMetadata("FENCE_ACTION","1");
		// Each choice pairs the value written to the parameter with its label; only listed values
		// are offered, so FENCE_ACTION skips 2 through 5.
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("0", "Report Only"),
				new SettingsItem.ChoiceEntry("1", "RTL"),
				new SettingsItem.ChoiceEntry("6", "Guided"),
				new SettingsItem.ChoiceEntry("7", "GuidedThrottlePass")
		};
		paramMetadata.put("FENCE_ACTION", param);

		param = new ParamMetadata("BATT_FS_LOW_ACT","1");
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("0", "None"),
				new SettingsItem.ChoiceEntry("1", "RTL"),
				new SettingsItem.ChoiceEntry("3", "Terminate"),
		};
		paramMetadata.put("BATT_FS_LOW_ACT", param);
		// The low-voltage default sits at its lower bound, 50 within 50 to 58, one volt above the
		// critical default of 49.
		param = new ParamMetadata("BATT_LOW_VOLT","50");
		param.defaults = new String[]{"50", "58"};
		param.description = "V";
		paramMetadata.put("BATT_LOW_VOLT", param);

		param = new ParamMetadata("BATT_FS_CRT_ACT","0");
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("0", "None"),
				new SettingsItem.ChoiceEntry("1", "RTL"),
				new SettingsItem.ChoiceEntry("3", "Terminate")
		};
		paramMetadata.put("BATT_FS_CRT_ACT", param);
		param = new ParamMetadata("BATT_CRT_VOLT","49");
		param.defaults = new String[]{"49", "58"};
		param.description = "V";
		paramMetadata.put("BATT_CRT_VOLT", param);

		// Failsafe timeouts are in seconds: the short one defaults to 2 within 1 to 100, the long
		// one to 5 within 1 to 300.
		param = new ParamMetadata(PARAM_FS_SHORT_TIMEOUT2,"2");
		param.defaults = new String[]{"1", "100"};
		param.description = "s";
		paramMetadata.put(PARAM_FS_SHORT_TIMEOUT2, param);

		param = new ParamMetadata(PARAM_FS_SHORT_ACTN2,"0");
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("0", "Circle or no change if in Auto, Guided, or Loiter"),
				new SettingsItem.ChoiceEntry("1", "Circle"),
				new SettingsItem.ChoiceEntry("2", "FBWA at zero Throttle"),
				new SettingsItem.ChoiceEntry("3", "Disable"),
				new SettingsItem.ChoiceEntry("4", "FBWB")
		};
		paramMetadata.put(PARAM_FS_SHORT_ACTN2, param);


		param = new ParamMetadata(PARAM_FS_LONG_TIMEOUT2,"5");
		param.defaults = new String[]{"1", "300"};
		param.description = "s";
		paramMetadata.put(PARAM_FS_LONG_TIMEOUT2, param);

		param = new ParamMetadata(PARAM_FS_LONG_ACTN2,"1");
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("0", "Continue"),
				new SettingsItem.ChoiceEntry("1", "RTL"),
				new SettingsItem.ChoiceEntry("2", "Glide"),
				new SettingsItem.ChoiceEntry("4", "Auto")
		};
		paramMetadata.put(PARAM_FS_LONG_ACTN2, param);

		// 16312 is 16318 minus 6, that is, the default mask with the bits of value 2 and 4
		// cleared.
		param = new ParamMetadata("LOG_BITMASK","16318");
		param.options = new SettingsItem.ChoiceEntry[] {
				new SettingsItem.ChoiceEntry("16318", "Default"),
				new SettingsItem.ChoiceEntry("16312", "Disable GPS Logging"),
				new SettingsItem.ChoiceEntry("0", "Disable All")
		};
		paramMetadata.put("LOG_BITMASK", param);
	}

	@Override
	public String mapModeName(String name)
	{
		// the Vulture's GUI mode flags names are a bit different that what's used by Mavlink
		switch (name) {
			case "MANUAL (APM)":
				return ArduPlaneVulture.FlightMode.MANUAL.name();
			case "FBWA (APM)":
				return ArduPlaneVulture.FlightMode.FBWA.name();
			case "FBWB (APM)":
				return ArduPlaneVulture.FlightMode.FBWB.name();
			case "CRUISE (APM)":
				return ArduPlaneVulture.FlightMode.CRUISE.name();
		}
		return super.mapModeName(name);
	}

	@NonNull
	@Override
	public String toString() {
		// Short label used wherever this dialect is printed.
		return "Vulture";
	}
}
