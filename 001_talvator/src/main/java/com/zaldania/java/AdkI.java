package com.zaldania.java;

import android.content.Context;

import com.zaldania.java.event.BooleanListener;
import com.zaldania.java.event.EventListener;

/**
 * It includes all functions of the JAVA SDK.
 *
 */
public interface AdkI {
	/**
	 * Set Context to specified Activity
	 * 
	 * @param context {@link Context} to set
	 */
	public void setMapViewContext(Context context);
	
	/**
	 * Set Java SDK BooleanListener
	 * 
	 * @param listener {@link BooleanListener} to set
	 */
	public void setMediaUpdateListener(BooleanListener listener);
	
	/**
	 * Set Java SDK DiscoveryListener
	 * 
	 * @param listener {@link EventListener} to set
	 */
	public void setDiscoveryListener(EventListener listener);
	
	/**
	 * Set Java SDK TestListener
	 * 
	 * @param listener {@link EventListener} to set
	 */
	public void setTestListener(EventListener listener);

    /**
     * Initializes the SDK with the given context and authentication token.
     */
	public void init(Context context, String authToken);
	
	/**
	 * Returns whether or not we are connected to the device.
     *
     * @return Returns true if connected
	 */
	public boolean isConnected();

    /**
	 * @return Returns Java SDK version
	 */
	public String getADKVersion();

	/**
	 * Try to get context
	 * 
	 * @return Return stored Context
	 */
	public Context getContext();
}
