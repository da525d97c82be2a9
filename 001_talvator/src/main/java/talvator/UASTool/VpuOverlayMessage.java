/*
 * Message with id 246 holding a microsecond timestamp and a flags word: fromBuffer reads a long
 * then an int from a frame's payload, and toPacket writes system id, component id, PAYLOAD_LENGTH
 * and CRC_SEED as single bytes, then the two fields, then a Checksum2 value. Two nested enums list
 * overlay draw codes and IR mode codes, each constant keeping its integer code.
 */
package talvator.UASTool;

public class VpuOverlayMessage extends Packet {
    public static final short CRC_SEED = 84;
    public static final int PAYLOAD_LENGTH = 9;
    /**
     * Package-private fields filled by fromBuffer and written out by toPacket.
     */
    long timeUsec;
    int flags;

    public VpuOverlayMessage() {
        super(PAYLOAD_LENGTH);
    }

    public static VpuOverlayMessage fromBuffer(MessageFrame buffer) {
        VpuOverlayMessage msg = new VpuOverlayMessage();
        msg.timeUsec = buffer.payload.getLong();
        msg.flags = buffer.payload.getInt();

        return msg;
    }

    @Override
    public int getMessageId() {
        return 246;
    }

    public MessageFrame toPacket() {
        MessageFrame p = new MessageFrame(246);

        // 4 header bytes, 8 for timeUsec, 4 for flags and 2 for the checksum, 18 in all.
        p.payload = new PayloadWriter(4 + 8 + 4 + 2);

        p.payload.putUnsignedByte(systemId);
        p.payload.putUnsignedByte(componentId);
        p.payload.putUnsignedByte((short)PAYLOAD_LENGTH);
        p.payload.putUnsignedByte(CRC_SEED);
        p.payload.putLong(timeUsec);
        p.payload.putInt(flags);
        // Computed over the writer's backing array after the 16 header and field bytes are in
        // place, then put as an unsigned short in the final two bytes.
        p.payload.putUnsignedShort(Checksum2.calculate(p.payload.buffer.array()));

        return p;
    }

    /**
     * Codes run 0x00 through 0x11 in declaration order, with 0xFF as the all-overlays value.
     */
    enum OverlayDraw{
        VPU_OVERLAY_DRAW_RETICLE(0x00),
	    VPU_OVERLAY_DRAW_EPTZ(0x01),
        VPU_OVERLAY_DRAW_AUGMENTED_REALITY(0x02),
        VPU_OVERLAY_DRAW_STABILIZED_IMAGE(0x03),
        VPU_OVERLAY_DRAW_TEXT(0x04),
        VPU_OVERLAY_DRAW_DSP_STATUS(0x05),
        VPU_OVERLAY_DRAW_MOSAIC(0x06),
        VPU_OVERLAY_DRAW_FRAME_BORDER(0x07),
        VPU_OVERLAY_DRAW_TRACK_CENTERED(0x08),
        VPU_OVERLAY_DRAW_TARGET_DISTANCE(0x09),
        VPU_OVERLAY_DRAW_DESIRED_AZ_EL(0x0A),
        VPU_OVERLAY_DRAW_ACCELERATION(0x0B),
        VPU_OVERLAY_DRAW_GYRO_TRACK(0x0C),
        VPU_OVERLAY_DRAW_GYRO_VIBE(0x0D),
        VPU_OVERLAY_DRAW_ROVER(0x0E),
        VPU_OVERLAY_DRAW_BLACK_HOT(0x0F),
        VPU_OVERLAY_DRAW_CROSS_HAIR(0x10),
        VPU_OVERLAY_DRAW_BOSON_CAMERA(0x11),
        VPU_OVERLAY_DRAW_ALL(0xFF);

        final int code;

        OverlayDraw(int code){
            this.code = code;
        }
    }

    enum IrMode{
        VPU_IR_WHITE_HOT(0x00),
        VPU_IR_BLACK_HOT(0x01),
        VPU_IR_TOGGLE(0x02),
	    VPU_IR_SET_WHITE_HOT(0x04),
	    VPU_IR_SET_BLACK_HOT(0x08),
	    VPU_IR_SET_COLOR(0x10),
	    VPU_IR_BOSON_OFFSET(0x20),
	    /**
	     * Boson entries add to the offset's code 0x20, and some pairs share a code: WHITEHOT and
	     * COLOR_0 are 0x20, BLACKHOT and COLOR_1 0x21, IRONBOW and COLOR_4 0x24; ENUM_END is 0x29
	     * + 1 = 0x2A.
	     */
	    VPU_IR_SET_BOSON_WHITEHOT(VPU_IR_BOSON_OFFSET.code + 0x00),
	    VPU_IR_SET_BOSON_COLOR_0(VPU_IR_BOSON_OFFSET.code + 0x00),
	    VPU_IR_SET_BOSON_BLACKHOT(VPU_IR_BOSON_OFFSET.code + 0x01),
	    VPU_IR_SET_BOSON_COLOR_1(VPU_IR_BOSON_OFFSET.code + 0x01),
	    VPU_IR_SET_BOSON_COLOR_2(VPU_IR_BOSON_OFFSET.code + 0x02),
	    VPU_IR_SET_BOSON_COLOR_3(VPU_IR_BOSON_OFFSET.code + 0x03),
	    VPU_IR_SET_BOSON_IRONBOW(VPU_IR_BOSON_OFFSET.code + 0x04),
	    VPU_IR_SET_BOSON_COLOR_4(VPU_IR_BOSON_OFFSET.code + 0x04),
	    VPU_IR_SET_BOSON_COLOR_5(VPU_IR_BOSON_OFFSET.code + 0x05),
	    VPU_IR_SET_BOSON_COLOR_6(VPU_IR_BOSON_OFFSET.code + 0x06),
	    VPU_IR_SET_BOSON_COLOR_7(VPU_IR_BOSON_OFFSET.code + 0x07),
	    VPU_IR_SET_BOSON_COLOR_8(VPU_IR_BOSON_OFFSET.code + 0x08),
	    VPU_IR_SET_BOSON_COLOR_9(VPU_IR_BOSON_OFFSET.code + 0x09),
        VPU_IR_ENUM_END(VPU_IR_SET_BOSON_COLOR_9.code + 1);

        /**
         * Built once so valueAfter indexes one shared array instead of copying values() on every
         * call.
         */
        public static final IrMode[] VALUES = values();
        final int code;

        IrMode(int value)
        {
            this.code = value;
        }

        /**
         * Treats value as a declaration index, not a code: valueAfter(0) gives VPU_IR_BLACK_HOT,
         * valueAfter(2) gives VPU_IR_SET_WHITE_HOT (code 0x04), and valueAfter(20), the last of
         * the 21 constants, gives null. Integer.MAX_VALUE wraps to a negative index and also
         * yields null.
         */
        public static IrMode valueAfter(int value)
        {
            try
            {
                int ordinal = value + 1;
                // a negative index throws and ends up as null
                return (ordinal < VALUES.length)?
                        VALUES[ordinal]:null;
            }
            catch(Exception ex)
            {
                return null;
            }
        }
    }
}
