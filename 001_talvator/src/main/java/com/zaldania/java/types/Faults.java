package com.zaldania.java.types;

public class Faults {
	public final Fault[] faults;//fault list
	public final long faultChangeTime;//time when fault was changed
	/**
	 * The array is stored as passed, not copied. Final fixes only the reference.
	 */
	public Faults(Fault[] faults, long faultChangeTime){
		this.faults = faults;
		this.faultChangeTime = faultChangeTime;
	}
}
