/*
 * Light modes with integer codes 0 to 4; a static map built at class load converts codes back to
 * constants.
 */
package com.zaldania.java.types;

import java.util.HashMap;
import java.util.Map;

public enum LIGHT_MODE {

	OFF( 0 ),
	RED( 1 ),
	GREEN( 2 ),
	NAV( 3 ),
	IR( 4 );

	private int mode;

	LIGHT_MODE(int mode)
	{
		this.mode = mode;
	}

	private static final Map<Integer, LIGHT_MODE> map = new HashMap<Integer, LIGHT_MODE>();

	static{
		for (LIGHT_MODE mod : LIGHT_MODE.values())
			map.put(mod.toInt(), mod);
	}

	public static LIGHT_MODE fromInt(int mode)
	{
		// Unmatched codes give null.
		return map.get(mode);
	}

	public int toInt()
	{
		return mode;
	}
}
