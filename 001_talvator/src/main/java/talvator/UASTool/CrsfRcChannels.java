/*
 * Decodes an RC channels frame payload into sixteen 11-bit channel values and keeps them for
 * display. process reads the first 22 payload bytes from the frame buffer and hands them to
 * unpackChannels, whose result replaces the channels field, which toString then formats.
 */
package talvator.UASTool;

import java.nio.Buffer;

/**
 * CRSF RC channels
 */
public class CrsfRcChannels extends FrameProcessor {
    /**
     * Sixteen channels at 11 bits each make 176 bits, exactly 22 bytes.
     */
    public static final int PAYLOAD_LENGTH = 22;

    // Sample RC channels packet
    public static final byte[] PACKET_TEMPLATE =
            new byte[] {
                    (byte) 0xc8,
                    0x18,
                    0x16,
                    (byte) 0xe0,
                    0x03,
                    0x1f,
                    (byte) 0xf8,
                    (byte) 0xc0,
                    0x07,
                    0x3e,
                    (byte) 0xf0,
                    (byte) 0x81,
                    0x0f,
                    0x7c,
                    (byte) 0xe0,
                    0x03,
                    0x1f,
                    (byte) 0xf8,
                    (byte) 0xc0,
                    0x07,
                    0x3e,
                    (byte) 0xf0,
                    (byte) 0x81,
                    0x0f,
                    0x7c,
                    (byte) 0xad,
            };

    /**
     * Stays null until a full-length payload has been processed.
     */
    public int[] channels;

    public CrsfRcChannels(MavFrame frame) {
        super(frame);
    }

    // Unpacks sixteen 11-bit channel values from the payload
    public static int[] unpackChannels(byte[] payload) {
        int[] channels = new int[16];

        int bitCount = 0;
        int byteIndex = 0;
        int value = 0;

        for (int i = 0; i < 16; i++) {
            // Bits are packed least significant first: each new byte is ORed in above the bits
            // still held, and the low 11 are taken. For channel 0, bytes 0 and 1 give 16 bits; 11
            // are used and 5 carry over, so channel 1 needs only byte 2.
            while (bitCount < 11) {
                value |= ((long) payload[byteIndex++] & 0xff) << bitCount;
                bitCount += 8;
            }

            channels[i] = value & 0x7ff;
            value >>= 11;
            bitCount -= 11;
        }

        return channels;
    }

    @Override
    public void process(FrameBuffer buffer) {
        ((Buffer) buffer.payloadBuffer).rewind();
        // After rewinding, a payload shorter than 22 bytes is ignored and channels keeps its
        // previous value.
        if (buffer.payloadBuffer.remaining() < PAYLOAD_LENGTH) {
            return;
        }
        byte[] payload = new byte[PAYLOAD_LENGTH];
        buffer.payloadBuffer.get(payload);
        channels = unpackChannels(payload);
    }

    @Override
    public String toString() {
        if (channels == null) {
            return "crsf_rc_channels: null";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("crsf_rc_channels: ");
            for (int i = 0; i < channels.length; i++) {
                builder.append(String.format("%2d: %4d ", i, channels[i]));
            }
            return builder.toString();
        }
    }
}
