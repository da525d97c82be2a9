/*
 * Pairs estimated and commanded Vec3dRPY values; only the estimate has a getter.
 */
package com.zaldania.java.types;

public class Orientation {
	private Vec3dRPY estimated;
	private Vec3dRPY commanded;

	public Orientation(Vec3dRPY estimated, Vec3dRPY commanded){
		this.estimated = estimated;
		this.commanded = commanded;
	}
	public Vec3dRPY getEstimatedOrientation(){
		return estimated;

	}

	@Override
	public String toString(){
		// A null vector here throws NullPointerException.
		return "Estimated: " + estimated.toString() + ", " + "Commanded: " + commanded.toString();
	}
}
