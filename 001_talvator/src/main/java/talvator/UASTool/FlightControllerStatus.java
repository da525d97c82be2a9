/*
 * Decodes a packed status word into mode, flag, throttle and temperature fields, all in the
 * constructor, using getBits and isBitSet from MavlinkBitFieldMessage. The bit positions and field
 * widths are given by the constants below. toString renders the decoded fields, listing only the
 * flags that are set.
 */
package talvator.UASTool;

public class FlightControllerStatus extends MavlinkBitFieldMessage {
    public static final int MAGIC_ID = 20481;

    public short controlMode;
    public boolean flying;
    public boolean armed;
    public boolean batteryFailsafe;
    public short simpleMode;
    public short ekfStatus;
    public boolean failsafe;
    public boolean fencePresent;
    public boolean fenceBreach;
    public double imuTemperature;
    public short throttle;
    /**
     * 0x1F keeps five bits; shifted right by 3 it becomes 0x3, which keeps two bits.
     */
    public static final int FIVE_BIT_MASK = 0x1F;
    public static final int MODE_FIELD_BITS = 5;
    public static final int SIMPLE_FIELD_BITS = 6;
    public static final int FLYING_BIT = 7;
    public static final int ARMED_BIT = 8;
    public static final int BATT_FS_BIT = 9;
    public static final int EKF_BITS = 10;
    public static final int FS_BIT = 12;
    public static final int FENCE_PRESENT_BIT = 13;
    public static final int FENCE_BREACH_BIT = 14;
    public static final int THROTTLE_BITS = 19;
    public static final int IMU_TEMP_BITS = 26;
    public static final double IMU_TEMP_SCALE = 82;
    public static final double IMU_TEMP_OFFSET = 19;

    public FlightControllerStatus(byte[] data) {
        super(data);

        // The mask limits controlMode to 0..31.
        controlMode = (short) (getBits(0, MODE_FIELD_BITS - 1) & FIVE_BIT_MASK);
        // FIVE_BIT_MASK >> 3 is 0x3, so simpleMode ranges over 0..3.
        simpleMode = (short) (getBits(MODE_FIELD_BITS, SIMPLE_FIELD_BITS) & (FIVE_BIT_MASK >> 3));
        flying = isBitSet(FLYING_BIT);
        armed = isBitSet(ARMED_BIT);
        batteryFailsafe = isBitSet(BATT_FS_BIT);
        // Also masked with 0x3, so ekfStatus is 0..3.
        ekfStatus = (short) (getBits(EKF_BITS, EKF_BITS + 1) & (FIVE_BIT_MASK >> 3));
        failsafe = isBitSet(FS_BIT);
        fencePresent = isBitSet(FENCE_PRESENT_BIT);
        // fenceBreach is forced false when no fence is present, whatever bit 14 holds.
        fenceBreach = fencePresent ? isBitSet(FENCE_BREACH_BIT) : false;
        // The mask limits throttle to 0..31, even though the range starts at bit 19 and ends at
        // bit 24.
        throttle = (short) (getBits(THROTTLE_BITS, 24) & FIVE_BIT_MASK);
        // Raw bits 26..31 span IMU_TEMP_OFFSET to IMU_TEMP_SCALE in 63 steps. For example, a raw
        // value of 63 gives 82.
        imuTemperature = getBits(IMU_TEMP_BITS, 31) * (IMU_TEMP_SCALE - IMU_TEMP_OFFSET) / 63.0 + IMU_TEMP_OFFSET;
    }

    @Override
    public String toString() {
        // The numeric fields always appear. Each flag appears only when it is true, so
        // fence_breach can only follow fence_present.
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Control mode: %d ", controlMode));
        sb.append(String.format("IMU TEMP: %.2f ", imuTemperature));
        sb.append(String.format("Simple: %d ", simpleMode));
        sb.append(String.format("ekf_fs: %d ", ekfStatus));
        sb.append(String.format("throttle: %d ", throttle));
        if (flying) {
            sb.append("flying ");
        }
        if (armed) {
            sb.append("armed ");
        }
        if (batteryFailsafe) {
            sb.append("batt_fs ");
        }
        if (failsafe) {
            sb.append("fs ");
        }
        if (fencePresent) {
            sb.append("fence_present ");
        }
        if (fenceBreach) {
            sb.append("fence_breach ");
        }

        return sb.toString();
    }
}
