/*
 * Plain holder for one reported fault, pairing its FAULT_TYPE with takeoff, fatal and landing
 * flags and a string of internal codes.
 */
package com.zaldania.java.types;

public class Fault {
	public FAULT_TYPE faultType;
	public boolean preventsTakeoff;
	public boolean fatal;
	public boolean shouldLand;
	public String internalErrorCodes;
	
	public Fault(FAULT_TYPE faultType, boolean preventsTakeoff, boolean fatal,
			boolean shouldLand, String internalErrorCodes) {
		this.faultType = faultType;
		this.preventsTakeoff = preventsTakeoff;
		this.fatal = fatal;
		this.shouldLand = shouldLand;
		this.internalErrorCodes = internalErrorCodes;
	}


}
