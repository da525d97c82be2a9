/*
 * Message 49 holds a byte of flag bits plus three float axis values and a short scale. fromPayload
 * reads the flag byte first and reads the axis fields only when the flags allow. pack always
 * writes every field into a fixed 15-byte payload.
 */
package talvator.UASTool;

import java.util.BitSet;

public class SensorFlagsMessage extends BaseMessage {
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;

    public static final int MSG_ID = 49;

    public BitSet flags = new BitSet(8);
    public float xAxis;
    public float yAxis;
    public float zAxis;
    /**
     * Default that stays when fromPayload skips the axis fields.
     */
    public short scale = 250;

    public SensorFlagsMessage() {
        super();
    }

    public static SensorFlagsMessage fromPayload(MessagePacket packet) {
        SensorFlagsMessage message = new SensorFlagsMessage();
        byte[] tempFlags = new byte[1];
        tempFlags[0] = packet.payload.getByte();
        message.flags = BitSet.valueOf(tempFlags);

        // any of flags 1..6 set: no axis values follow
        if ((tempFlags[0] & 0b01111110) > 0)
            return message;

        // Reached only when bits 1 to 6 are clear: a flag byte of 0x01 or 0x80 reads the axes,
        // while 0x04 returns early with axes 0 and scale 250.
        message.xAxis = packet.payload.getFloat();
        message.yAxis = packet.payload.getFloat();
        message.zAxis = packet.payload.getFloat();
        message.scale = packet.payload.getShort();
        return message;
    }

    @Override
    public MessagePacket pack() {
        MessagePacket packet = super.createPacket(MSG_ID);

        // 15 bytes = 1 flag byte + 3 floats of 4 bytes + 1 short of 2 bytes, written whatever the
        // flags are.
        packet.setPayloadLength(15);
        packet.payload = new PayloadWriter(15);
        // toByteArray returns an empty array when no bit is set, so index 0 would not exist;
        // otherwise only its first byte, holding bits 0 to 7, is sent.
        if (flags.toByteArray().length == 0) {
            // No Flags Set
            packet.payload.putByte((byte) 0);
        } else {
            // One Byte Flag;
            packet.payload.putByte(flags.toByteArray()[0]);
        }
        packet.payload.putFloat(xAxis);
        packet.payload.putFloat(yAxis);
        packet.payload.putFloat(zAxis);
        packet.payload.putShort(scale);
        return packet;
    }

    /**
     * Each isFlag and setFlag method reads or writes one bit; bit n is the value 1 << n in the
     * packed byte, so setFlag3(true) alone packs 0x08.
     */
    public boolean isFlag3() {
        return flags.get(FLAG_3);//Return Bit
    }

    public boolean isFlag0() {
        return flags.get(FLAG_0);//Return Bit
    }

    public boolean isFlag1() {
        return flags.get(FLAG_1);//Return Bit
    }

    public boolean isFlag6() {
        return flags.get(FLAG_6);//Return Bit
    }

    public boolean isFlag2() {
        return flags.get(FLAG_2);//Return Bit
    }

    public boolean isFlag4() {
        return flags.get(FLAG_4);//Return Bit
    }

    public boolean isFlag5() {
        return flags.get(FLAG_5);//Return Bit
    }

    public void setFlag3(boolean flag3) {
        this.flags.set(FLAG_3, flag3);//Set Bit
    }

    public void setFlag0(boolean flag0) {
        this.flags.set(FLAG_0, flag0);//Set Bit
    }

    public void setFlag1(boolean flag1) {
        this.flags.set(FLAG_1, flag1);//Set Bit
    }

    public void setFlag6(boolean flag6) {
        this.flags.set(FLAG_6, flag6);//Set Bit
    }

    public void setFlag2(boolean flag2) {
        this.flags.set(FLAG_2, flag2);//Set Bit
    }

    public void setFlag4(boolean flag4) {
        this.flags.set(FLAG_4, flag4);//Set Bit
    }

    public void setFlag5(boolean flag5) {
        this.flags.set(FLAG_5, flag5);//Set Bit
    }
}
