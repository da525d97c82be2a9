/*
 * Enumerates the flight states, each with a numeric code one less than its position:
 * UnknownFlightState is -1 and the rest run 0 to 15 in declaration order. fromCode maps a code
 * back to its constant through VALUES. statusText turns a state into a short motor-status label
 * for the UI. The package-level helpers pick out the four error states and the seven ground
 * states.
 */
package talvator.UASTool;

public enum FlightState {
	UnknownFlightState	(-1),
	FlightStatePreflight	(0),
	FlightStateDisarmed	(1),
	FlightStateSpoolUp	(2),   // motor spool up
	FlightStateManualReady	(3),   // manual ready
	FlightStateAutoReady	(4),   // auto takeoff ready
	FlightStateClimbOut	(5),   // climbout
	FlightStateAirborneNormal(6),
	FlightStateAirborneNoGps	(7),
	FlightStateLanding	(8),

	FlightStatePostFlight (9),
	FlightStateGroundRcMode (10),
	FlightStateAirborneRcMode (11),

	FlightStateError1	(12),
	FlightStateError2	(13),
	FlightStateError3	(14),
	FlightStateError4	(15);
	
	/**
	 * Cached copy of values(), so fromCode indexes one array instead of cloning a new one on each
	 * call.
	 */
	public static final FlightState[] VALUES = FlightState.values();

	final int code;	
	
	FlightState(int code) {
		this.code = code;
	}

	static boolean isError(final FlightState state) {
		switch (state) {
			case FlightStateError1:
			case FlightStateError2:
			case FlightStateError3:
			case FlightStateError4: return true;
		}
		return false;
	}
	
	static boolean isGroundState(final FlightState state) {
		switch (state) {
		case FlightStatePreflight:				 
		case FlightStateDisarmed:	
		case FlightStateSpoolUp: 
		case FlightStateManualReady:	 
		case FlightStateAutoReady:
		case FlightStatePostFlight: 
		case FlightStateGroundRcMode:
			return true;
		}
		return false;

	}
	
	/**
	 * Relies on each code being its ordinal minus one, so the index is code+1: code 6 gives
	 * VALUES[7], FlightStateAirborneNormal, and -1 gives UnknownFlightState. Code 16 or higher
	 * fails the length check and returns null. A code below -1 makes a negative index whose
	 * exception is caught, so it also returns null.
	 */
	public static FlightState fromCode(final int code) {
		try {
			if (code+1 < VALUES.length) {
				return VALUES[code+1];
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	// return a UI string indicating whether the motors are ON or OFF
	public String statusText() {
		final FlightState state = fromCode(code);
		// fromCode(code) yields this same constant. UnknownFlightState has no case and falls
		// through to INVALID.
		switch (state) {
		case FlightStateDisarmed:	   
			return "MOTOR OFF";
		 case FlightStateAutoReady:
		 case FlightStateManualReady:	    
			return "MOTOR ON";
		 case FlightStateAirborneNormal:
		 case FlightStateAirborneNoGps:
			return "MOTOR ON";
		 case FlightStateSpoolUp:
			return "SPOOLUP";
		 case FlightStatePreflight:
			 return "PRE-FLT";
		 case FlightStateClimbOut: 
			return "MOTOR ON";
		 case FlightStateLanding:
			return "MOTOR ON";

		 case FlightStatePostFlight:
			 return "MOTOR ON";

		 case FlightStateGroundRcMode:
			 return "MOTOR ON";
		 case FlightStateAirborneRcMode: 
			return "MOTOR ON";
			
		 case FlightStateError1: return "ERROR1";
		 case FlightStateError2: return "ERROR2";
		 case FlightStateError3: return "ERROR3";
		 case FlightStateError4: return "ERROR4";
		}
		return "INVALID";	
	}	
}
