/*
 * Fault actions with integer codes; fromInt looks up a static map built from values() when the
 * class loads.
 */
package com.zaldania.java.types;

import java.util.HashMap;
import java.util.Map;

public enum FAULT_ACTION {
    HOME(0),
    HOVER(1),
    HOME_AND_HOVER(2);

    private int mode;
    FAULT_ACTION(int n) {
        this.mode = n;
    }
    public int toInt() {
        return mode;
    }

    private static final Map<Integer, FAULT_ACTION> map = new HashMap<Integer, FAULT_ACTION>();
    static {
        for (FAULT_ACTION value : FAULT_ACTION.values()) {
            map.put(value.toInt(), value);
        }
    }

    /**
     * Returns null for codes outside 0 to 2, e.g. fromInt(3).
     */
    public static FAULT_ACTION fromInt(int n) {
        return map.get(n);
    }
}
