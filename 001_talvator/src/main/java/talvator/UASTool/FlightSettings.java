/*
 * Holds failsafe and battery settings as enum action choices, an enabled-failsafe mask and scaled
 * integer levels, timeouts and thresholds. Each enum pairs a numeric code with a display label and
 * resolves codes through fromCode, which returns a fixed default for unknown codes. Double setters
 * scale into integer tenths or thousandths by truncation, and the matching getters divide back.
 * The failsafe setters change one bit of the current mask and resolve the result through
 * FailsafeEnable.fromCode, so only masks that name a constant survive and any other combination
 * becomes DefaultFailsafesEnabled.
 */
package talvator.UASTool;

public abstract class FlightSettings extends KestrelMessage {



    /**
     * Codes here equal declaration order, so a position in VALUES or LABELS is also a code;
     * fromCode maps anything outside 0 to 3 to LowBatt1FlyToRally.
     */
    public enum LowBatt1Action {
        LowBatt1FlyToRally(0, "Fly To Rally"),
        LowBatt1FlyHome(1, "Fly Home"),
        LowBatt1LandAtLandingWaypoint(2, "Land at Landing Waypoint"),
        LowBatt1LandAtHome(3, "Land at Home");

        /**
         * Static fields run in textual order after the constants are built, so VALUES is ready
         * when the block below fills LABELS, and LABELS[i] is the label of VALUES[i].
         */
        public static final LowBatt1Action[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        LowBatt1Action(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Linear scan where the first match wins; an unmatched code such as 7 or -1 returns
         * LowBatt1FlyToRally rather than null, so a stored 0 and a bad code look the same.
         */
        public static LowBatt1Action fromCode(int code) {
            for (LowBatt1Action l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return LowBatt1FlyToRally;
        }
    }

    /**
     * With one constant, fromCode returns LostComms1FlyHome for every input.
     */
    public enum LostComms1Action {
        LostComms1FlyHome(0, "Fly Home");

        public static final LostComms1Action[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        LostComms1Action(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static LostComms1Action fromCode(int code) {
            for (LostComms1Action l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return LostComms1FlyHome;
        }
    }

    /**
     * Code 1 gives LostComms2LandAtHome; any other code gives LostComms2FlyHome.
     */
    public enum LostComms2Action {
        LostComms2FlyHome(0, "Fly Home"),
        LostComms2LandAtHome(1, "Land At Home");

        public static final LostComms2Action[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        LostComms2Action(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static LostComms2Action fromCode(int code) {
            for (LostComms2Action l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return LostComms2FlyHome;
        }
    }

    /**
     * Unknown codes resolve to LostRc1FlyToRally, code 0.
     */
    public enum LostRc1Action {
        LostRc1FlyToRally(0, "Fly To Rally"),
        LostRc1FlyHome(1, "Fly Home");

        public static final LostRc1Action[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        LostRc1Action(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static LostRc1Action fromCode(int code) {
            for (LostRc1Action l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return LostRc1FlyToRally;
        }
    }

    /**
     * Unknown codes resolve to LostRc2LandAtLandingWaypoint, code 0.
     */
    public enum LostRc2Action {
        LostRc2LandAtLandingWaypoint(0, "Land At Landing Waypoint"),
        LostRc2LandAtHome(1, "Land At Home"),
        LostRc2DoNothing(2, "Do Nothing");

        public static final LostRc2Action[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        LostRc2Action(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static LostRc2Action fromCode(int code) {
            for (LostRc2Action l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return LostRc2LandAtLandingWaypoint;
        }
    }

    /**
     * Codes are bit masks: bits 0 to 6 are single failsafes and the rest are named combinations,
     * e.g. 0x2F is bits 0, 1, 2, 3 and 5. Ordinal and code differ here (ordinal 3 is LostComms
     * with code 0x04), so LABELS positions must not be used as masks.
     */
    public enum FailsafeEnable {
        NoFailsafesEnabled(0x00, "None"),
        FailsafeEnableLowBattery(0x01, "Low Battery"),
        FailsafeEnableLostGps(0x02, "Lost Gps"),
        FailsafeEnableLostComms(0x04, "Lost Comms"),
        FailsafeEnableLostRcComms(0x08, "Lost Rc Comms"),
        FailsafeEnableLostCommsBuzzer(0x10, "Lost Comms Buzzer"),
        FailsafeEnableTimeBasedLowBattery(0x20, "Time Based Low Battery"),
        FailsafeEnableDistanceBasedLowBattery(0x40, "Distance Based Low Battery"),
        FailsafeEnableAllButLostCommsAndLowBattery(0x2a, "Lost Comms and Low battery Disabled"),
        FailsafeEnableAllButLostComms(0x2b, "Lost Comms Disabled"),
        FailsafeEnableAllButLowBattery(0x2E, "Low battery disabled"),
        FailsafeEnableAllButLostGps(0x2D, "Lost Gps disabled"),
        FailsafeEnableAllButLostRcComms(0x27, "Lost Rc Comms disabled"),
        DefaultFailsafesEnabled(0x2F, "Default"),
        AllFailsafesEnabled(0x7F, "All");

        public static final FailsafeEnable[] VALUES = values();
        public static final String[] LABELS = new String[VALUES.length];

        static {
            for (int i = 0; i < VALUES.length; i++) {
                LABELS[i] = VALUES[i].label;
            }
        }

        int code;
        String label;

        FailsafeEnable(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Only exact matches resolve; a mask with no constant, such as 0x03 (low battery plus lost
         * GPS), returns DefaultFailsafesEnabled, 0x2F.
         */
        public static FailsafeEnable fromCode(int code) {
            for (FailsafeEnable l : values()) {
                if (l.code == code) {
                    return l;
                }
            }
            return DefaultFailsafesEnabled;
        }
    }

    /**
     * The enum fields start null, and getLostComms2Code plus every failsafe getter and setter read
     * them, so they must be assigned first.
     */
    public LowBatt1Action lowBatt1Action;
    public LostComms1Action lostComms1Action;
    public LostComms2Action lostComms2Action;
    public LostRc1Action lostRc1Action;
    public LostRc2Action lostRc2Action;
    /**
     * Held as a constant rather than an int, so its non-null values are limited to the fifteen
     * listed masks.
     */
    public FailsafeEnable failsafeFlags;
    /**
     * No setter or getter here; within this class only copyFrom touches it.
     */
    public float altitudeOffset;
    public float speed;
    /**
     * The battery level fields hold tenths (setters multiply by 10 and truncate, getters divide by
     * 10.0); voltage, distance threshold and both timeouts hold thousandths.
     */
    public int lostRcBatteryLevel;
    public int lowBatteryLevel;//fraction_1_10 ?
    public int lostCommsBatteryLevel;
    public int failsafeBatteryLevel;
    public int criticalBatteryLevel;//fraction_1_10 ?
    public int rtlBatteryLevel;//fraction_1_10 ?
    public int lowBatteryVoltage;//fraction_1_1000 ?
    public int distanceThreshold;
    public int lostRcTimeout;//fraction_1_1000
    public int lostCommsTimeout;//fraction_1_1000

    /**
     * Dividing by 10.0 keeps the fraction: 123 gives 12.3, where integer division would give 12.
     */
    public static double fromTenths(int val) {
        return val / 10.0;
    }

    /**
     * The cast truncates toward zero: 1.2345 gives 1234 and -0.0019 gives -1. Inputs beyond about
     * 2,147,483.647 saturate at Integer.MAX_VALUE or MIN_VALUE.
     */
    public static int toThousandths(double val) {
        return (int) (val * 1000);
    }

    /**
     * Truncates toward zero: 12.34 gives 123 and -1.25 gives -12, so fromTenths returns 12.3 and
     * digits past the first decimal are lost.
     */
    public static int toTenths(double val) {
        return (int) (val * 10);
    }

    public static double fromThousandths(int val) {
        return val / 1000.0;
    }

    /**
     * Stored as thousandths: 2.5 becomes 2500 and getLostCommsTimeout returns 2.5.
     */
    public void setLostCommsTimeout(double val) {
        this.lostCommsTimeout = toThousandths(val);
    }

    public void setLostRcTimeout(double val) {
        this.lostRcTimeout = toThousandths(val);
    }

    public void setLowBatteryVoltage(double val) {
        this.lowBatteryVoltage = toThousandths(val);
    }

    /**
     * Bit 2. From DefaultFailsafesEnabled (0x2F), false yields 0x2B,
     * FailsafeEnableAllButLostComms; from FailsafeEnableLostGps (0x02), true yields 0x06, which
     * has no constant and becomes 0x2F, switching other failsafes on too.
     */
    public void setLostCommsFailsafe(boolean b) {
        this.failsafeFlags = FailsafeEnable.fromCode(withBit(this.failsafeFlags.code, 2, b));
    }

    /**
     * 0x2F with bit 1 cleared is 0x2D, FailsafeEnableAllButLostGps.
     */
    public void setLostGpsFailsafe(boolean b) {
        this.failsafeFlags = FailsafeEnable.fromCode(withBit(this.failsafeFlags.code, 1, b));
    }

    public void setLowBatteryLevel(double val) {
        this.lowBatteryLevel = toTenths(val);
    }

    public void setLostCommsBatteryLevel(double val) {
        this.lostCommsBatteryLevel = toTenths(val);
    }

    public void setLostRcBatteryLevel(double val) {
        this.lostRcBatteryLevel = toTenths(val);
    }

    public void setFailsafeBatteryLevel(double val) {
        this.failsafeBatteryLevel = toTenths(val);
    }

    public void setCriticalBatteryLevel(double val) {
        this.criticalBatteryLevel = toTenths(val);
    }

    /**
     * Bit 0. From 0x2F, false gives 0x2E (FailsafeEnableAllButLowBattery); from
     * NoFailsafesEnabled, true gives 0x01 (FailsafeEnableLowBattery).
     */
    public void setLowBatteryFailsafe(boolean b) { // low battery
        this.failsafeFlags = FailsafeEnable.fromCode(withBit(this.failsafeFlags.code, 0, b));
    }

    public void setRtlBatteryLevel(double val) {
        this.rtlBatteryLevel = toTenths(val);
    }

    /**
     * Narrowed to float, so getSpeed may not return the exact double passed in.
     */
    public void setSpeed(double val) {
        this.speed = (float) val;
    }

    /**
     * Scaled to thousandths like the timeouts.
     */
    public void setDistanceThreshold(double val) {
        this.distanceThreshold = toThousandths(val);
    }


    /**
     * Copies the eighteen fields declared here and shares the enum constants; inherited state is
     * not copied by this method, and other must be non-null.
     */
    public void copyFrom(FlightSettings other) {
        this.lowBatt1Action = other.lowBatt1Action;
        this.lostComms1Action = other.lostComms1Action;
        this.lostComms2Action = other.lostComms2Action;
        this.lostRc1Action = other.lostRc1Action;
        this.lostRc2Action = other.lostRc2Action;
        this.failsafeFlags = other.failsafeFlags;
        this.altitudeOffset = other.altitudeOffset;
        this.speed = other.speed;
        this.lostRcBatteryLevel = other.lostRcBatteryLevel;
        this.lowBatteryLevel = other.lowBatteryLevel;
        this.lostCommsBatteryLevel = other.lostCommsBatteryLevel;
        this.failsafeBatteryLevel = other.failsafeBatteryLevel;
        this.criticalBatteryLevel = other.criticalBatteryLevel;
        this.rtlBatteryLevel = other.rtlBatteryLevel;
        this.lowBatteryVoltage = other.lowBatteryVoltage;
        this.distanceThreshold = other.distanceThreshold;
        this.lostRcTimeout = other.lostRcTimeout;
        this.lostCommsTimeout = other.lostCommsTimeout;
    }

    /**
     * Shifts bit pos down to position 0 and masks it: 0x2B with pos 2 gives (0x2B >> 2) & 1 = 0x0A
     * & 1 = 0, so lost comms reads as off.
     */
    boolean isBitSet(int value, int pos) {
        return ((value >> pos) & 1) == 1;
    }

    /**
     * Returns 0 or 1, the code of lostComms2Action.
     */
    public int getLostComms2Code() {
        return lostComms2Action.code;
    }

    /**
     * Bit 3; the other failsafe getters test bits 2, 1 and 0 the same way.
     */
    public boolean isLostRcCommsFailsafe() {
        return isBitSet(failsafeFlags.code, 3);
    }

    public double getLostCommsTimeout() {
        return fromThousandths(lostCommsTimeout);
    }

    public double getLostRcTimeout() {
        return fromThousandths(lostRcTimeout);
    }

    public double getLowBatteryVoltage() {
        return fromThousandths(lowBatteryVoltage);
    }

    public boolean isLostCommsFailsafe() {
        return isBitSet(failsafeFlags.code, 2);
    }

    public boolean isLostGpsFailsafe() {
        return isBitSet(failsafeFlags.code, 1);
    }

    public double getLowBatteryLevel() {
        return fromTenths(lowBatteryLevel);
    }

    public double getLostCommsBatteryLevel() {
        return fromTenths(lostCommsBatteryLevel);
    }

    public double getLostRcBatteryLevel() {
        return fromTenths(lostRcBatteryLevel);
    }

    public double getFailsafeBatteryLevel() {
        return fromTenths(failsafeBatteryLevel);
    }

    public double getCriticalBatteryLevel() {
        return fromTenths(criticalBatteryLevel);
    }

    public boolean isLowBatteryFailsafe() {
        return isBitSet(failsafeFlags.code, 0);
    }

    public double getRtlBatteryLevel() {
        return fromTenths(rtlBatteryLevel);
    }

    public double getSpeed() {
        return speed;
    }

    public double getDistanceThreshold() {
        return fromThousandths(distanceThreshold);
    }

    /**
     * Sets or clears one bit and keeps the rest: withBit(0x2F, 3, false) = 0x2F & ~0x08 = 0x27,
     * which names FailsafeEnableAllButLostRcComms.
     */
    int withBit(int value, int pos, boolean bit) {
        if (bit) {
            value |= 1 << pos;
        } else {
            value &= ~(1 << pos);
        }
        return value;
    }

    /**
     * Goes through fromCode, so 1 selects LandAtHome and any other value, e.g. 5, selects FlyHome.
     */
    public void setLostComms2Action(int algIndex) {
        this.lostComms2Action = LostComms2Action.fromCode(algIndex);

    }

    /**
     * Bit 3; FailsafeEnableLostRcComms (0x08) cleared becomes 0, NoFailsafesEnabled.
     */
    public void setLostRcCommsFailsafe(boolean b) {
        this.failsafeFlags = FailsafeEnable.fromCode(withBit(this.failsafeFlags.code, 3, b));
    }
}
