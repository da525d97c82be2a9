package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One message of the Octopus gimbal protocol. On the wire a message is
 * <pre>
 *   0xAA 0x55 | form | id | length | 0 | payload (length bytes) | checksum (2 bytes)
 * </pre>
 * where form is {@link #FORM_SET} for a message that carries values (see {@link #encode()}) and
 * {@link #FORM_REQUEST} for one that asks the gimbal for them (see {@link #encodeRequest()}); the
 * checksum is the sum of the bytes from form to the end of the payload, modulo 65536. Values are
 * big-endian; payload offsets are byte offsets, so a field at offset n of the payload sits at byte
 * n + 6 of the frame.
 * <p>
 * The payload is held in one buffer, reachable as buffer, data, dataBytes, payload and values.
 */
public class BaseBox {
    public static final int HEADER_LENGTH = 6;
    public static final int TRAILER_LENGTH = 2;
    public static final int FORM_SET = 0;
    public static final int FORM_REQUEST = 1;

    /** The payload. */
    public final ByteBuffer buffer;
    public final ByteBuffer data;
    public final ByteBuffer dataBytes;
    public final ByteBuffer payload;
    public final ByteBuffer values;

    private final int type;
    /** Payload bytes sent by encode(): at least the length given, more if fields were written past it. */
    private int length;
    private int form = FORM_SET;
    private boolean invalid;

    /**
     * A message to send.
     *
     * @param type        message id
     * @param length      payload length of the message
     * @param replyLength payload length of the gimbal's reply (room is kept for the larger one)
     */
    public BaseBox(int type, int length, int replyLength) {
        this.type = type & 0xFF;
        this.length = Math.max(0, length);
        buffer = ByteBuffer.allocate(Math.max(this.length, replyLength) + 8).order(ByteOrder.BIG_ENDIAN);
        data = dataBytes = payload = values = buffer;
    }

    /** A received message: the whole frame, header included. */
    public BaseBox(byte[] frame) {
        int len = frame.length >= HEADER_LENGTH ? frame[4] & 0xFF : 0;
        type = frame.length > 3 ? frame[3] & 0xFF : 0;
        length = Math.min(len, Math.max(0, frame.length - HEADER_LENGTH));
        buffer = ByteBuffer.allocate(length + 8).order(ByteOrder.BIG_ENDIAN);
        data = dataBytes = payload = values = buffer;
        buffer.put(frame, Math.min(HEADER_LENGTH, frame.length), length);
        buffer.rewind();
        invalid = frame.length < HEADER_LENGTH + len + TRAILER_LENGTH
                || (frame[0] & 0xFF) != 0xAA || (frame[1] & 0xFF) != 0x55
                || readUnsignedShort(frame, HEADER_LENGTH + len) != checksum(frame, HEADER_LENGTH + len);
        if (!invalid) {
            form = frame[2];
        }
    }

    // ---------------------------------------------------------------- header

    /** The message id as a signed byte (id 128 gives -128). */
    public byte getType() {
        return (byte) type;
    }

    public byte getMessageId() {
        return (byte) type;
    }

    public int getCommandId() {
        return type;
    }

    /** True when a received frame was cut short or its header or checksum was wrong. */
    public boolean isInvalid() {
        return invalid;
    }

    /** Invalid frames and requests (which carry no values) are not acted on. */
    public boolean shouldIgnore() {
        return invalid || form == FORM_REQUEST;
    }

    public int getPayloadLength() {
        return Math.max(length, buffer.position());
    }

    // ---------------------------------------------------------------- encoding

    /** The message with its values. */
    public byte[] encode() {
        return frame(FORM_SET, getPayloadLength());
    }

    /** The request for this message: its id with no payload. */
    public byte[] encodeRequest() {
        return frame(FORM_REQUEST, 0);
    }

    private byte[] frame(int form, int len) {
        byte[] out = new byte[HEADER_LENGTH + len + TRAILER_LENGTH];
        out[0] = (byte) 0xAA;
        out[1] = (byte) 0x55;
        out[2] = (byte) form;
        out[3] = (byte) type;
        out[4] = (byte) len;
        for (int i = 0; i < len; i++) {
            out[HEADER_LENGTH + i] = buffer.get(i);
        }
        int sum = checksum(out, HEADER_LENGTH + len);
        out[HEADER_LENGTH + len] = (byte) (sum >> 8);
        out[HEADER_LENGTH + len + 1] = (byte) sum;
        return out;
    }

    /** Sum of frame[2..end) modulo 65536. */
    static int checksum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 2; i < end && i < frame.length; i++) {
            sum = (sum + (frame[i] & 0xFF)) & 0xFFFF;
        }
        return sum;
    }

    // ---------------------------------------------------------------- writing the payload

    private void grow(int end) {
        length = Math.max(length, end);
    }

    public void setByte(byte v, int offset) {
        buffer.put(offset, v);
        grow(offset + 1);
    }

    public void storeByte(byte v, int offset) {
        setByte(v, offset);
    }

    public void setShort(short v, int offset) {
        buffer.putShort(offset, v);
        grow(offset + 2);
    }

    public void setValue(short v, int offset) {
        setShort(v, offset);
    }

    public void setShortAt(short v, int offset) {
        setShort(v, offset);
    }

    public void storeShort(short v, int offset) {
        setShort(v, offset);
    }

    public void storeVersion(short v, int offset) {
        setShort(v, offset);
    }

    public void writeShort(int v, int offset) {
        setShort((short) v, offset);
    }

    public void writeValue(int v, int offset) {
        setShort((short) v, offset);
    }

    public void storeUnsignedShort(int v, int offset) {
        setShort((short) v, offset);
    }

    public void writeInt(int v, int offset) {
        buffer.putInt(offset, v);
        grow(offset + 4);
    }

    public void setIntAt(int v, int offset) {
        writeInt(v, offset);
    }

    public void storeInt(int v, int offset) {
        writeInt(v, offset);
    }

    /** Writes a dotted IPv4 address as four bytes (missing or bad parts as 0). */
    public void writeAddress(String address, int offset) {
        String[] parts = address == null ? new String[0] : address.trim().split("\\.");
        for (int i = 0; i < 4; i++) {
            int v = 0;
            if (i < parts.length) {
                try {
                    v = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    v = 0;
                }
            }
            setByte((byte) v, offset + i);
        }
    }

    /** Copies a four-byte address from src (a frame or payload) into the payload. */
    public void copyAddress(byte[] src, int srcOffset, int offset) {
        for (int i = 0; i < 4; i++) {
            setByte(srcOffset + i < src.length ? src[srcOffset + i] : 0, offset + i);
        }
    }

    // ---------------------------------------------------------------- reading byte arrays

    public static short readShort(byte[] src, int offset) {
        return (short) (((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF));
    }

    public static short readVersion(byte[] src, int offset) {
        return readShort(src, offset);
    }

    public static int readValue(byte[] src, int offset) {
        return readShort(src, offset);
    }

    public static int readUnsignedShort(byte[] src, int offset) {
        return readShort(src, offset) & 0xFFFF;
    }

    public static int readInt(byte[] src, int offset) {
        return ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8) | (src[offset + 3] & 0xFF);
    }

    public static int readRawInt(byte[] src, int offset) {
        return readInt(src, offset);
    }

    /** Bit n of the array, counting from the low bit of byte 0. */
    public static boolean readBit(byte[] src, int bit) {
        return ((src[bit / 8] >> (bit % 8)) & 1) != 0;
    }

    public static byte[] readRange(byte[] src, int offset, int count) {
        byte[] out = new byte[count];
        System.arraycopy(src, offset, out, 0, Math.max(0, Math.min(count, src.length - offset)));
        return out;
    }

    /** Four bytes as a dotted IPv4 address. */
    public static String readAddress(byte[] src, int offset) {
        return (src[offset] & 0xFF) + "." + (src[offset + 1] & 0xFF) + "." + (src[offset + 2] & 0xFF) + "."
                + (src[offset + 3] & 0xFF);
    }
}
