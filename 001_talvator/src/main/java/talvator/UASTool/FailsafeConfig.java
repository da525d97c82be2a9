package talvator.UASTool;

/**
 * Failsafe configuration reported by the vehicle (type 0x47). Sent empty, it asks for the current
 * one. Layout: the six action/flag codes (one byte each), altitude offset and speed (floats), then
 * the ten 32-bit thresholds in field order (see {@link #write(PayloadWriter)}).
 */
public class FailsafeConfig extends FlightSettings {
    public static final int TYPE = 0x47;
    public static final int LENGTH = 6 + 8 + 40;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(0);
        return frame;
    }

    void write(PayloadWriter p) {
        p.putUInt8(code(lowBatt1Action == null ? -1 : lowBatt1Action.code));
        p.putUInt8(code(lostComms1Action == null ? -1 : lostComms1Action.code));
        p.putUInt8(code(lostComms2Action == null ? -1 : lostComms2Action.code));
        p.putUInt8(code(lostRc1Action == null ? -1 : lostRc1Action.code));
        p.putUInt8(code(lostRc2Action == null ? -1 : lostRc2Action.code));
        p.putUInt8(code(failsafeFlags == null ? -1 : failsafeFlags.code));
        p.putFloat(altitudeOffset);
        p.putFloat(speed);
        int[] values = {lostRcBatteryLevel, lowBatteryLevel, lostCommsBatteryLevel, failsafeBatteryLevel,
                criticalBatteryLevel, rtlBatteryLevel, lowBatteryVoltage, distanceThreshold, lostRcTimeout,
                lostCommsTimeout};
        for (int v : values) {
            p.putInt32(v);
        }
    }

    private static int code(int c) {
        return c < 0 ? 0xFF : c;
    }

    public static FailsafeConfig parse(MessageFrame frame) {
        FailsafeConfig c = new FailsafeConfig();
        PayloadWriter p = frame.payload;
        c.lowBatt1Action = LowBatt1Action.fromCode(p.getUnsignedByte());
        c.lostComms1Action = LostComms1Action.fromCode(p.getUnsignedByte());
        c.lostComms2Action = LostComms2Action.fromCode(p.getUnsignedByte());
        c.lostRc1Action = LostRc1Action.fromCode(p.getUnsignedByte());
        c.lostRc2Action = LostRc2Action.fromCode(p.getUnsignedByte());
        c.failsafeFlags = FailsafeEnable.fromCode(p.getUnsignedByte());
        c.altitudeOffset = p.getFloat();
        c.speed = p.getFloat();
        c.lostRcBatteryLevel = p.getInt();
        c.lowBatteryLevel = p.getInt();
        c.lostCommsBatteryLevel = p.getInt();
        c.failsafeBatteryLevel = p.getInt();
        c.criticalBatteryLevel = p.getInt();
        c.rtlBatteryLevel = p.getInt();
        c.lowBatteryVoltage = p.getInt();
        c.distanceThreshold = p.getInt();
        c.lostRcTimeout = p.getInt();
        c.lostCommsTimeout = p.getInt();
        return c;
    }

    // Names the Indago settings screen shows the values under.

    /** Flight time reserved for the return, in minutes. */
    public double getRtlTime() {
        return getRtlBatteryLevel();
    }

    public double getCellGap() {
        return getLowBatteryVoltage();
    }

    public double getPackVoltage() {
        return getSpeed();
    }

    public double getStage1Timeout() {
        return getLowBatteryLevel();
    }

    public double getStage2Timeout() {
        return getLostCommsBatteryLevel();
    }

    public double getCellOvervoltage() {
        return getFailsafeBatteryLevel();
    }

    public double getStage2GpsSafe() {
        return getCriticalBatteryLevel();
    }

    public boolean isCommLossFailsafeEnabled() {
        return isLostCommsFailsafe();
    }

    public boolean isLowBatteryFailsafeEnabled() {
        return isLowBatteryFailsafe();
    }

    public int getLostComms2Action() {
        return getLostComms2Code();
    }
}
