/*
 * Names the codes 4 to 11 as constants with a static test for that range. It also gives subclasses
 * a StatusCheck base that reports enabled but neither active nor ready unless they override it.
 */
package talvator.UASTool;

abstract class AbstractCodeRange implements StatusCheck {
    public static final long MODE_4 = (long)4;
    public static final long MODE_5 = (long)5;
    public static final long MODE_6 = (long)6;
    public static final long MODE_7 = (long)7;
    public static final long MODE_8 = (long)8;
    public static final long MODE_9 = (long)9;
    public static final long MODE_10 = (long)10;
    public static final long MODE_11 = (long)11;

    /**
     * Inclusive at both ends: 4 and 11 pass, 3 and 12 fail.
     */
    public static boolean isInRange(long value) {
        return value >= MODE_4 && value <= MODE_11;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled
        return true;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
