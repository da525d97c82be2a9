/*
 * Carries one detection record: a prf value, azimuth and elevation look angles, offsets, RMS
 * errors and receive time.
 */
package com.zaldania.java.types;

public class LstDetection {
	public int prf;
	public float lookAngleAz;
	public float lookAngleEl;
	public float offsetAz;
	public float offsetEl;
	public float rmsErrorAz;
	public float rmsErrorEl;
	public long rxTime;		// TODO: Make this a time structure instead?
	
	/**
	 * Stores each argument unchanged in the same-named public field, in parameter order, with
	 * azimuth before elevation in each pair.
	 */
	public LstDetection( int prf, float lookAngleAz, float lookAngleEl, float offsetAz, float offsetEl, float rmsErrorAz, float rmsErrorEl, long rxTime )
	{
		this.prf = prf;
		this.lookAngleAz = lookAngleAz;
		this.lookAngleEl = lookAngleEl;
		this.offsetAz = offsetAz;
		this.offsetEl = offsetEl;
		this.rmsErrorAz = rmsErrorAz;
		this.rmsErrorEl = rmsErrorEl;
		this.rxTime = rxTime;
	}
}
