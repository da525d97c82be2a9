package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One packet of the SLA video board protocol (HoodTech / Octopus configuration port):
 * <pre>
 *   0x51 0xAC | length | message id | fields | checksum
 * </pre>
 * where length counts the bytes after itself (id, fields and checksum), and the checksum is
 * {@link #compute(int[])} of the id and the fields. Offsets of the fields index the whole packet,
 * so the first field sits at offset 4. Values are little-endian. The buffer holds the bytes
 * before the checksum.
 */
public class Checksum {
    public static final int HEADER_LENGTH = 4;

    /** The packet, header included. */
    public final ByteBuffer buffer;
    /** The message id (byte 3); written back into the packet when it is sent. */
    public int transactionId;

    /** A packet of the given message id and size without its checksum (at least the header). */
    public Checksum(int messageId, int size) {
        buffer = ByteBuffer.allocate(Math.max(size, HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 0x51);
        buffer.put(1, (byte) 0xAC);
        buffer.put(2, (byte) (buffer.capacity() - 2));
        transactionId = messageId;
        buffer.put(3, (byte) messageId);
    }

    /** A received packet; its last byte, the checksum, is not kept. */
    public Checksum(byte[] packet) {
        int size = Math.max(packet.length - 1, HEADER_LENGTH);
        buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(packet, 0, Math.min(packet.length, size));
        buffer.rewind();
        transactionId = buffer.get(3) & 0xFF;
    }

    /** The packet to send, checksum included. */
    public byte[] toBytes() {
        buffer.put(2, (byte) (buffer.capacity() - 2));
        buffer.put(3, (byte) transactionId);
        byte[] packet = java.util.Arrays.copyOf(buffer.array(), buffer.capacity() + 1);
        int[] covered = new int[buffer.capacity() - 3];
        for (int i = 0; i < covered.length; i++) {
            covered[i] = packet[3 + i] & 0xFF;
        }
        packet[packet.length - 1] = (byte) compute(covered);
        return packet;
    }

    /** Checksum of a packet's id and fields (0-255 each): their CRC-8, polynomial 0x07. */
    public static int compute(int[] values) {
        int crc = 0;
        for (int v : values) {
            crc ^= v & 0xFF;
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
