/*
 * Serializes a grip state snapshot into a frame with message ID 47. The caller sets the public
 * fields first, and they are then written in declaration order into a 26-byte payload.
 */
package talvator.UASTool;

public class GripStateMessage extends KestrelMessage {
    public static final int MSG_ID = 47;

    public static final int MAX_SHORT = 32767;

    public short payload0;
    public short payload1;

    public short payload2;
    public short payload3;
    public short payload4;
    public short payload5;
    public short payload6;
    public short payload7;
    public short payload8;
    public int payload9;
    public int payload10;

    public GripStateMessage() {
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame m = super.newMessage(MSG_ID);
        // 26 bytes is nine shorts at 2 bytes (18) plus two ints at 4 bytes (8). Adding, removing
        // or retyping a field means changing this length and the writer size together.
        m.setLength(26);
        m.payload = new PayloadWriter(26);
        // The write order fixes each field's offset in the payload. The first two shorts use
        // writeShort, and the other seven use writeSignedShort.
        m.payload.writeShort(payload0);
        m.payload.writeShort(payload1);
        m.payload.writeSignedShort(payload2);
        m.payload.writeSignedShort(payload3);
        m.payload.writeSignedShort(payload4);
        m.payload.writeSignedShort(payload5);
        m.payload.writeSignedShort(payload6);
        m.payload.writeSignedShort(payload7);
        m.payload.writeSignedShort(payload8);
        m.payload.writeInt(payload9);
        m.payload.writeInt(payload10);
        return m;
    }
}
