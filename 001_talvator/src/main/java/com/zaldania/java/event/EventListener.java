/*
 * Typed event listener: listen casts an untyped event to T and passes it to handleEvent, logging
 * rather than rethrowing any Exception raised.
 */
package com.zaldania.java.event;

import android.util.Log;

public abstract class EventListener<T> {
	public final static String TAG = "ADK_Event_Listener";

	public abstract void handleEvent(T event);

	@SuppressWarnings("unchecked")
	protected void listen(Object eventObj) {
		try {
			handleEvent((T) eventObj);
		}
		catch(Exception e) {
			Log.e(TAG, "Error while calling handleEvent from EventListener: ", e);
		}
	}
}
