package talvator.UASTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Kestrel configuration variables by number and the Java type of their value (4 bytes on the wire:
 * Integer or Float). Numbers not listed travel as Long.
 */
public final class KestrelSettings {
    public static final int ALTITUDE_LIMIT = 33;
    public static final int MAX_AGL = 45;
    public static final int GO_HOME_AGL = 46;

    public static final Map<Integer, Class<?>> settingTypes = new HashMap<>();

    static {
        settingTypes.put(ALTITUDE_LIMIT, Integer.class);
        settingTypes.put(35, Integer.class);
        settingTypes.put(36, Integer.class);
        settingTypes.put(39, Float.class);
        settingTypes.put(40, Float.class);
        settingTypes.put(41, Float.class);
        settingTypes.put(MAX_AGL, Float.class);
        settingTypes.put(GO_HOME_AGL, Float.class);
    }

    private KestrelSettings() {
    }
}
