package com.zaldania.java.event;

/**
 * Abstract class used to track boolean conditions.
 *
 */
public abstract class BooleanListener {
	public static final String TAG = "ADK_Boolean_Listener";
	
	/**
	 * Receives the current value of the tracked condition.
	 */
	public abstract void listen(boolean value);
}
