/*
 * Message with packet id 0x35 whose public fields newEmptyMessage writes, in declaration order,
 * into a 19-byte payload.
 */
package talvator.UASTool;

public class GimbalConfigMessage extends KestrelMessage {
    public static final int PACKET_ID = 0x35;
    public byte modeFlags;
    public short panSpeed;
    public byte tiltSpeed;
    public short altitude;
    public byte focusMode;
    public short timeoutA;
    public short timeoutB;
    public float latitude;
    public float longitude;
    public byte enabled;

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = super.newMessage(PACKET_ID);
        // 19 comes from five one-byte unsigned writes, three shorts at two bytes each and two
        // floats at four bytes each: 5+6+8; panSpeed is a short but goes through putUnsignedByte.
        frame.setLength(19);
        frame.payload = new PayloadWriter(19);
        frame.payload.putUnsignedByte((short) modeFlags);
        frame.payload.putUnsignedByte(panSpeed);
        frame.payload.putUnsignedByte((short) tiltSpeed);
        frame.payload.putShort(altitude);
        frame.payload.putUnsignedByte((short) focusMode);
        frame.payload.putShort(timeoutA);
        frame.payload.putShort(timeoutB);
        frame.payload.putFloat(latitude);
        frame.payload.putFloat(longitude);
        frame.payload.putUnsignedByte((short) enabled);
        return frame;
    }
}
