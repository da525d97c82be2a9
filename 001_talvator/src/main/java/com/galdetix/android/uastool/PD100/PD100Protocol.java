package com.galdetix.android.uastool.PD100;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Framing of the PD100 (Black Hornet) link. Each message travels in a MAVLink-2-style frame:
 * <pre>
 *   0xFD | length | 0 | 0 | sequence | system id | component id | message id (3 bytes, low first)
 *   | body (length bytes, big-endian values) | CRC-16/MCRF4XX (low byte first)
 * </pre>
 * The CRC covers the bytes after 0xFD and then the message's CRC extra byte. Received frames are
 * checked for their length only, since the CRC extra of a message the vehicle sends is not known
 * here.
 */
public class PD100Protocol {
    public static final int STX = 0xFD;
    public static final int HEADER_LENGTH = 10;
    public static final int CRC_LENGTH = 2;

    /** Id of this ground station, sent as the system id and in the bodies' id slot. */
    public static int localId = 255;
    /** Id of the vehicle, learnt from the frames it sends. */
    public static int targetSystemId = 1;

    private static final ThreadLocal<Integer> crcExtra = new ThreadLocal<>();

    /** One received frame. */
    public static final class Frame {
        public final int sequence;
        public final int sourceId;
        public final int componentId;
        public final int messageId;
        public final byte[] body;

        Frame(int sequence, int sourceId, int componentId, int messageId, byte[] body) {
            this.sequence = sequence;
            this.sourceId = sourceId;
            this.componentId = componentId;
            this.messageId = messageId;
            this.body = body;
        }
    }

    /** Starts a frame; {@link #finishMessage} completes it with the same CRC extra. */
    public static void writeHeader(ByteArrayOutputStream stream, int sequence, int messageId, int extra)
            throws IOException {
        crcExtra.set(extra & 0xFF);
        stream.write(new byte[] {(byte) STX, 0, 0, 0, (byte) sequence, (byte) localId, 0,
                (byte) messageId, (byte) (messageId >> 8), (byte) (messageId >> 16)});
    }

    /** Sets the body length and appends the CRC. */
    public static byte[] finishMessage(ByteArrayOutputStream stream) throws IOException {
        byte[] frame = stream.toByteArray();
        if (frame.length < HEADER_LENGTH) {
            throw new IOException("frame has no header");
        }
        frame[1] = (byte) (frame.length - HEADER_LENGTH);
        Integer extra = crcExtra.get();
        int crc = crc(frame, 1, frame.length, extra == null ? 0 : extra);
        byte[] out = new byte[frame.length + CRC_LENGTH];
        System.arraycopy(frame, 0, out, 0, frame.length);
        out[frame.length] = (byte) crc;
        out[frame.length + 1] = (byte) (crc >> 8);
        return out;
    }

    public static byte[] finishPacket(ByteArrayOutputStream stream) throws IOException {
        return finishMessage(stream);
    }

    /** CRC-16/MCRF4XX of data[from..to) followed by the extra byte. */
    static int crc(byte[] data, int from, int to, int extra) {
        int crc = 0xFFFF;
        for (int i = from; i <= to; i++) {
            int b = (i < to ? data[i] : extra) & 0xFF;
            int tmp = b ^ (crc & 0xFF);
            tmp = (tmp ^ (tmp << 4)) & 0xFF;
            crc = ((crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xFFFF;
        }
        return crc;
    }

    /** Radians to degrees. */
    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    /** The frames in a datagram; bytes that do not form a frame are skipped. */
    public static java.util.List<Frame> parse(byte[] data, int length) {
        java.util.List<Frame> frames = new java.util.ArrayList<>();
        int i = 0;
        while (i + HEADER_LENGTH + CRC_LENGTH <= length) {
            if ((data[i] & 0xFF) != STX) {
                i++;
                continue;
            }
            int bodyLength = data[i + 1] & 0xFF;
            int end = i + HEADER_LENGTH + bodyLength + CRC_LENGTH;
            if (end > length) {
                break;
            }
            int messageId = (data[i + 7] & 0xFF) | ((data[i + 8] & 0xFF) << 8) | ((data[i + 9] & 0xFF) << 16);
            byte[] body = new byte[bodyLength];
            System.arraycopy(data, i + HEADER_LENGTH, body, 0, bodyLength);
            frames.add(new Frame(data[i + 4] & 0xFF, data[i + 5] & 0xFF, data[i + 6] & 0xFF, messageId, body));
            i = end;
        }
        return frames;
    }
}
