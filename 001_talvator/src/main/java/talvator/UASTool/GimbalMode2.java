/*
 * Lists gimbal modes whose ordinal is the numeric wire code. It looks modes up from byte, short
 * and float values and builds a display name from the constant's name.
 */
package talvator.UASTool;

public enum GimbalMode2 {
    STOW, PILOT, RETRACT, RETRACT_LOCK, OBSERVATION, GRR, HOLD_COORDINATE,
    POINT_TO_COORDINATE, LOCAL_POSITION, GLOBAL_POSITION, TRACK,
    EXTENDED_PITCH_RANGE, BIT, NADIR, NADIR_SCAN, _2D_SCAN, UNSTABLIZIED_POSITION,
    MOTORS_OFF, CAMERA_ENCODER_CALIBRATION, SMART_TRACKING, AREA_TRACKING;

    public static GimbalMode2 fromByte(byte value) {
        for (GimbalMode2 mode : GimbalMode2.values()) {
            // The byte is masked to 0..255, so (byte)-1 becomes 255 and matches no mode; any
            // unmatched code returns null.
            if (mode.ordinal() == (value & 0xFF)) {
                return mode;
            }
        }
        return null;
    }

    public static GimbalMode2 fromFloat(float value) {
        for (GimbalMode2 mode : GimbalMode2.values()) {
            // The float is truncated, so 4.9f gives 4, which is OBSERVATION. Unmatched codes also
            // fall back to OBSERVATION here instead of null.
            if (mode.ordinal() == (int)value) {
                return mode;
            }
        }
        return OBSERVATION;
    }

    public static GimbalMode2 fromShort(short value) {
        for (GimbalMode2 mode : GimbalMode2.values()) {
            if (mode.ordinal() == (value & 0xFFFF)) {
                return mode;
            }
        }
        return null;
    }

    public String displayName() {
        return NumberParser.formatName(name()).trim();
    }
}
