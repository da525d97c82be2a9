package com.zaldania.java.types;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The type of fault being reported by the system.
 * */
public enum FAULT_TYPE {

	/**
	 * Each number is the fault code exchanged as an int, and lookup() maps it back, so codes must
	 * stay unique.
	 */
	None(0),
	// Hardware
	HardwareAccelerometer(0x01),
	HardwareGyro(0x02),
	HardwareCompass(0x03),
	HardwareGps(0x04),
	HardwarePressure(0x05),
	HardwareSonar(0x06),
	HardwareGroundSensor( 0x07 ),
	HardwareEeprom( 0x08 ),
	HardwareMotorFault( 0x09 ),
	MotorLock( 0x0A ),
	HardwareWiring( 0x0B ),
	PdkConfig( 0x0C ),

	// Power system
	PowerChargeLow(50),
	PowerPerformance(51),
	PowerOvercurrent(52),
	PowerIncompatible(53),
	PowerFault(54),
	TetherFault(55),
	AuxPowerFault(60),
	PayloadDisabled( 61 ),

	// Temperatures
	TemperatureCore(70),		// Core temperature too high or too low
	TemperatureCoreHigh( 71 ),
	TemperatureCoreLow( 72 ),
	TemperatureBatteryHigh( 73 ),
	TemperatureBatteryLow( 74 ),
	TemperatureMotorHigh( 75 ),

	// Sensors
	GpsLock(100),	//Poor or lost lock
	Compass(101),
	Magspin(102),
	SonarTakeoff( 103 ),
	GroundSensorTakeoff( 104 ),

	/** Controllers */
	PositionControl(120),        //Position control fault
	OrientationControl(121),     //Orientation controller fault
	YawControl(122),             //Yaw error due to arm alignment
	YawEstimate(123),            //Heading estimate is flawed
	YawHeadroom(124),            //Cant hold yaw, probably due to high velocity components
	HeightEstimate(125),         //Lost height estimate
	Wind(126),             //Wind high
	Calibration(127),
	NavigationParameters( 128 ),
	SystemWeight( 129 ),	//System too heavy

	LandOnTarget(130),	//failed to track the landing target due to poor visibility or not in view
	LaunchRecovery(131),	// Fault with the recovery box (mechanical or communications) or with the aircraft alignment within the box
	Collision(132),		// Obstacle detected
	WaypointSkipped(133),		// Waypoint skipped

	SaferouteFault( 134 ),   //destination beyond max range and/or max height

	/** Takeoff */
	TakeoffInitializing(150),			// Initlizing ...
	TakeoffHeightUnstable(151),			// Not stable above ground
	TakeoffUnlevel(152),				// Attitude not level
	TakeoffKillNoControl(153),			// Kill switch engaged or no control
	TakeoffSpinup(154),					// Not ready for spin up
	TakeoffPropMismatch(155),        //Mismatch found between pwmset of motors. Probably due to mismatch in prop types

	Vibration(200),
	Peripheral(201),
	Unknown(202),
	Network(203),
	CameraPerformance(204);


	/**
	 * Numeric fault code, fixed per constant and returned by getValue().
	 */
	private final int value;                 //Value from the values enumeration

	/**
	 * Codes are set only in the constant list above.
	 */
	private FAULT_TYPE(int _value) {
		value = _value;
	}

	/**
	 * Filled once in the static block below. It is final, so it is never replaced after class
	 * initialization.
	 */
	private static final Map<Integer, FAULT_TYPE> map;

	/**
	 * Never returns null: any code with no constant, e.g. 13 or -1, yields Unknown. A received 202
	 * also yields Unknown, so the two cases cannot be told apart.
	 */
	public static FAULT_TYPE lookup(int faultCode) {
		FAULT_TYPE type = map.get(faultCode);
		if (type != null) {
			return type;
		} else {
			return Unknown;
		}
	}

	static {
		// Runs after all constants are built, so values() is complete. A duplicate code would
		// silently overwrite the earlier constant here, leaving that constant unreachable through
		// lookup().
		Map<Integer, FAULT_TYPE> valueMap = new HashMap<Integer, FAULT_TYPE>();
		for (FAULT_TYPE v : values()) {
			valueMap.put(v.getValue(), v);
		}
		// Wrapped read-only so the shared table cannot be changed after initialization.
		map = Collections.unmodifiableMap(valueMap);
	}

	/**
	 * Get a user-friendly description of this fault
	 * @return String with description
	 */
	public String getDescription() {
		// Assigned on every path because the default branch covers any constant without a case.
		String returnString;

		//Human readable parts of the returned string
		switch (this) {
			case None:
				returnString = "No Fault";
				break;
			case HardwareAccelerometer:
				returnString = "Hardware fault with Accelerometer.";
				break;
			case HardwareGyro:
				returnString = "Hardware fault with Gyro.";
				break;
			case HardwareCompass:
				returnString = "Hardware fault with Compass.";
				break;
			case HardwareGps:
				returnString = "Hardware fault with GPS.";
				break;
			case HardwarePressure:
				returnString = "Hardware fault with Pressure Sensor.";
				break;
			case HardwareSonar:
				returnString = "Hardware fault with Sonar.";
				break;
			case HardwareGroundSensor:
				returnString = "Hardware ground sensor fault.";
				break;
			case HardwareEeprom:
				returnString = "Hardware fault with EEPROM.";
				break;
			case HardwareMotorFault:
				returnString = "Hardware fault with motors.";
				break;
			case MotorLock:
				returnString = "One of the motors has locked up.";
				break;
			case HardwareWiring:
				returnString = "Hardware fault with internal wiring.";
				break;
			case PdkConfig:
				returnString = "PDK Configuration Fault";
				break;
			case PowerChargeLow:
				returnString = "Low battery or low charge in power system.";
				break;
			case PowerPerformance:
				returnString = "Call imbalance in one of the battery packs too high.";
				break;
			case PowerOvercurrent:
				returnString = "Power limits exceeded.";
				break;
			case PowerIncompatible:
				returnString = "Battery is incompatible.";
				break;
			case PowerFault:
				returnString = "Battery is faulty.";
				break;
			case TetherFault:
				returnString = "Tether Fault";
				break;
			case AuxPowerFault:
				returnString = "Auxiliary Power Fault";
				break;
			case PayloadDisabled:
				returnString = "Payload Disabled Fault";
				break;
			case TemperatureCore:
				returnString = "Temperature of the airframe core is either too high or too low.";
				break;
			case TemperatureCoreHigh:
				returnString = "Temperature of the airframe core is too high.";
				break;
			case TemperatureCoreLow:
				returnString = "Temperature of the airframe core is too low.";
				break;
			case TemperatureBatteryHigh:
				returnString = "Battery temperature too high.";
				break;
			case TemperatureBatteryLow:
				returnString = "Battery temperature too low.";
				break;
			case TemperatureMotorHigh:
				returnString = "Temperatures of the motors are too high.";
				break;
			case GpsLock:
				returnString = "Poor or lost GPS lock.";
				break;
			case Compass:
				returnString = "Poor or lost heading lock / Compass field magnitude error.";
				break;
			case Magspin:
				returnString = "Magspin process fail.";
				break;
			case SonarTakeoff:
				returnString = "Sonar fault during takeoff.";
				break;
			case GroundSensorTakeoff:
				returnString = "Ground sensor fault during takeoff.";
				break;
			case PositionControl:
				returnString = "Position control fault.";
				break;
			case OrientationControl:
				returnString = "Orientation controller failure.";
				break;
			case YawControl:
				returnString = "Yaw error due to arm alignment.";
				break;
			case YawEstimate:
				returnString = "Heading estimate is flawed.";
				break;
			case YawHeadroom:
				returnString = "Cannot hold yaw, possibly due to high velocity.";
				break;
			case HeightEstimate:
				returnString = "Lost height estimate.";
				break;
			case Wind:
				returnString = "Wind high.";
				break;
			case Calibration:
				returnString = "Invalid calibration parameters.";
				break;
			case NavigationParameters:
				returnString = "Invalid nav parameters.";
				break;
			case SystemWeight:
				returnString = "System is too heavy.";
				break;
			case LandOnTarget:
				returnString = "Error tracking landing target either due to not being in view or due to poor visibility.";
				break;
			case LaunchRecovery:
				returnString = "Fault with the recovery box (mechanical or communications) or with the aircraft alignment within the box.";
				break;
			case Collision:
				returnString = "Obstacle detected.";
				break;
			case WaypointSkipped:
				returnString = "Waypoint Skipped.";
				break;
			case SaferouteFault:
				returnString = "Destination is beyond maximum range or maximum height.";
				break;
			case TakeoffInitializing:
				returnString = "System is still initializing.";
				break;
			case TakeoffHeightUnstable:
				returnString = "Height is not stable above ground.";
				break;
			case TakeoffUnlevel:
				returnString = "Aircraft is not level.";
				break;
			case TakeoffKillNoControl:
				returnString = "Kill switch engaged or no control taken.";
				break;
			case TakeoffSpinup:
				returnString = "Not ready for spin-up.";
				break;
			case TakeoffPropMismatch:
				returnString = "Mismatch found between pwmset of motors; likely due to mismatch in prop types.";
				break;
			case Vibration:
				returnString = "Excessive vibration detected.";
				break;
			case Peripheral:
				returnString = "One of the peripherals is misconfigured or not responding.";
				break;
			case Network:
				returnString = "Error or delay in communicating with the aircraft.";
				break;
			case CameraPerformance:
				returnString = "Camera performance error.";
				break;
			default:
				returnString = "Unknown Fault";
		}

		return returnString;
	}

	/**
	 * For every constant c, lookup(c.getValue()) returns c as long as codes stay unique.
	 */
	public int getValue() {
		return value;
	}
}
