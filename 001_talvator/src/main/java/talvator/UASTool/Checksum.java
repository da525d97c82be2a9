package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One packet of the SLA video board protocol (HoodTech / Octopus configuration port):
 * <pre>
 *   0x51 0xAC | length | message id | fields | checksum
 * </pre>
 * where length counts the message id and the fields, and the checksum is the CRC-8 (polynomial
 * 0x07) of the length, id and fields. Offsets of the fields index the whole packet, so the first
 * field sits at offset 4. Values are little-endian. The buffer holds the packet without its
 * checksum.
 */
public class Checksum {
    public static final int HEADER_LENGTH = 4;

    /** The packet, header included. */
    public final ByteBuffer buffer;
    /** The message id (byte 3); written back into the packet when it is sent. */
    public int transactionId;

    /** A packet of the given message id and total size (at least the header). */
    public Checksum(int messageId, int size) {
        buffer = ByteBuffer.allocate(Math.max(size, HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 0x51);
        buffer.put(1, (byte) 0xAC);
        buffer.put(2, (byte) (buffer.capacity() - 3));
        transactionId = messageId;
        buffer.put(3, (byte) messageId);
    }

    /** A received packet. */
    public Checksum(byte[] packet) {
        buffer = ByteBuffer.allocate(Math.max(packet.length, HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(packet);
        buffer.rewind();
        transactionId = buffer.get(3) & 0xFF;
    }

    /** The packet to send, checksum included. */
    public byte[] toBytes() {
        buffer.put(2, (byte) (buffer.capacity() - 3));
        buffer.put(3, (byte) transactionId);
        byte[] packet = java.util.Arrays.copyOf(buffer.array(), buffer.capacity() + 1);
        packet[packet.length - 1] = (byte) crc8(packet, 2, packet.length - 1);
        return packet;
    }

    /** CRC-8, polynomial 0x07, of data[from..to). */
    public static int crc8(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }

    public void putShort(short value, int offset) {
        buffer.putShort(offset, value);
    }

    public void writeUnsignedShort(int value, int offset) {
        buffer.putShort(offset, (short) value);
    }

    public void writeUnsignedByte(short value, int offset) {
        buffer.put(offset, (byte) value);
    }

    /** Writes the text's bytes from offset to the end of the packet, zero-filled. */
    public void writeString(String text, int offset) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.US_ASCII);
        for (int i = offset; i < buffer.capacity(); i++) {
            int j = i - offset;
            buffer.put(i, j < bytes.length ? bytes[j] : 0);
        }
    }

    public static short readShort(byte[] src, int offset) {
        return (short) ((src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8));
    }

    public static int readUnsignedShort(byte[] src, int offset) {
        return readShort(src, offset) & 0xFFFF;
    }

    public static short readUnsignedByte(byte[] src, int offset) {
        return (short) (src[offset] & 0xFF);
    }

    public static long readUnsignedInt(byte[] src, int offset) {
        return (readUnsignedShort(src, offset) | ((long) readUnsignedShort(src, offset + 2) << 16)) & 0xFFFFFFFFL;
    }

    /** Text from offset up to the first zero byte or the end. */
    public static String readString(byte[] src, int offset) {
        int end = offset;
        while (end < src.length && src[end] != 0) {
            end++;
        }
        return new String(src, offset, Math.max(0, end - offset), StandardCharsets.US_ASCII);
    }
}
