/*
 * Camera shoot modes with integer codes; a static map filled at class load turns a code back into
 * its constant.
 */
package com.zaldania.java.types;

import java.util.HashMap;
import java.util.Map;

public enum CAMERA_SHOOT_MODE {
    STILL(0),
    VIDEO(1),
    UNKNOWN(2);

    private int mode;
    CAMERA_SHOOT_MODE(int n) {
        this.mode = n;
    }
    public int toInt() {
        return mode;
    }

    private static final Map<Integer, CAMERA_SHOOT_MODE> map = new HashMap<Integer, CAMERA_SHOOT_MODE>();
    static {
        for (CAMERA_SHOOT_MODE value : CAMERA_SHOOT_MODE.values()) {
            map.put(value.toInt(), value);
        }
    }

    /**
     * Unmapped codes give null, e.g. fromInt(5) returns null.
     */
    public static CAMERA_SHOOT_MODE fromInt(int n) {
        return map.get(n);
    }
}
