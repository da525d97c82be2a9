/*
 * Carries a pair of mode values as message 246 with subtype 58. toFrame writes these shorts in
 * order: source id, target id, PAYLOAD_SIZE, SUBTYPE, primaryMode and secondaryMode. It then
 * writes a checksum computed from pb.buffer's array, so the checksum has to come after every
 * field. fromFrame reads only two shorts from the frame's payload, into primaryMode and then
 * secondaryMode.
 */
package talvator.UASTool;

public class ModePairMessage extends MessageBase {

    public static final short SUBTYPE = 58;
    public static final int PAYLOAD_SIZE = 5;

    public short primaryMode;
    public short secondaryMode;

    public ModePairMessage() {
        super(PAYLOAD_SIZE);
    }

    public static ModePairMessage fromFrame(MessageFrame mf) {
        ModePairMessage mpm = new ModePairMessage();
        PayloadWriter pb = mf.payload;

        mpm.primaryMode = pb.readShort();
        mpm.secondaryMode = pb.readShort();

        return mpm;
    }

    @Override
    public int getMessageId() {
        return 246;
    }

    public MessageFrame toFrame() {
        MessageFrame mf = new MessageFrame(246);

        PayloadWriter pb = new PayloadWriter(7);
        mf.payload = pb;

        pb.writeShort(sourceId);
        pb.writeShort(targetId);
        pb.writeShort((short) PAYLOAD_SIZE);
        pb.writeShort(SUBTYPE);
        pb.writeShort(primaryMode);
        pb.writeShort(secondaryMode);
        pb.writeChecksum(Checksum2.checksum(pb.buffer.array()));

        return mf;
    }


}
