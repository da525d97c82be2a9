package com.zaldania.java.types;

import java.util.HashMap;
import java.util.Map;

public enum LIGHT_FAULT_MODE {

	Persist( 0 ),	// Do not override. Maintain the application-controlled state
	OFF( 1 ),	// Turn all fault state lights off
	FULL( 2 );	// Turn all fault state lights on

	private int mode;

	LIGHT_FAULT_MODE(int mode)
	{
		this.mode = mode;
	}

	private static final Map<Integer, LIGHT_FAULT_MODE> map = new HashMap<Integer, LIGHT_FAULT_MODE>();

	static{
		for (LIGHT_FAULT_MODE mod : LIGHT_FAULT_MODE.values())
			map.put(mod.toInt(), mod);
	}

	/**
	 * Returns null for any code other than 0, 1 or 2. Unlike FAULT_TYPE.lookup(), there is no
	 * fallback.
	 */
	public static LIGHT_FAULT_MODE fromInt(int mode)
	{
		return map.get(mode);
	}

	public int toInt()
	{
		return mode;
	}
}
