package com.galdetix.android.uastool.MAVLink;

/**
 * Builds MAVLink 1 and 2 packets from a byte stream, one byte at a time.
 *
 * A frame is returned once its checksum, with the CRC extra of its message id, matches. Frames
 * with a bad checksum, an id no dialect defines or an unknown MAVLink 2 incompat flag are dropped,
 * and the search for the next start byte begins. A signed MAVLink 2 frame is
 * returned after its 13 signature bytes; the signature is not checked.
 *
 * Not thread-safe: one parser per byte stream.
 */
public class Parser {

    private enum State { IDLE, HEADER, PAYLOAD, CRC1, CRC2, SIGNATURE }

    private State state = State.IDLE;
    private boolean isMavlink2;
    /** Frame bytes after the start byte: header, then payload, for the checksum. */
    private final byte[] frame = new byte[MAVLinkPacket.MAVLINK2_HEADER_LEN + 255];
    private int count;
    private int payloadLength;
    private int crcLow;
    private int signatureLeft;
    private MAVLinkPacket packet;

    /**
     * Feeds one byte of the stream (its low 8 bits).
     *
     * @return the packet this byte completes, or null
     */
    public MAVLinkPacket mavlink_parse_char(int c) {
        c &= 0xff;
        switch (state) {
            case IDLE:
                if (c == MAVLinkPacket.MAVLINK_STX_MAVLINK2 || c == MAVLinkPacket.MAVLINK_STX_MAVLINK1) {
                    isMavlink2 = c == MAVLinkPacket.MAVLINK_STX_MAVLINK2;
                    count = 0;
                    state = State.HEADER;
                }
                return null;

            case HEADER:
                frame[count++] = (byte) c;
                if (count == headerLength()) {
                    startPacket();
                }
                return null;

            case PAYLOAD:
                frame[count++] = (byte) c;
                packet.payload.add((byte) c);
                if (count == headerLength() + payloadLength) {
                    state = State.CRC1;
                }
                return null;

            case CRC1:
                crcLow = c;
                state = State.CRC2;
                return null;

            case CRC2:
                int crc = MAVLinkCRC.checksum(frame, 0, count, packet.msgid);
                if (crc < 0 || crc != (crcLow | c << 8)) {
                    state = State.IDLE;
                    return null;
                }
                if ((packet.incompatFlags & MAVLinkPacket.MAVLINK_IFLAG_SIGNED) != 0) {
                    signatureLeft = MAVLinkPacket.MAVLINK_SIGNATURE_BLOCK_LEN;
                    state = State.SIGNATURE;
                    return null;
                }
                return finish();

            case SIGNATURE:
                if (--signatureLeft == 0) {
                    return finish();
                }
                return null;

            default:
                state = State.IDLE;
                return null;
        }
    }

    private int headerLength() {
        return isMavlink2 ? MAVLinkPacket.MAVLINK2_HEADER_LEN : MAVLinkPacket.MAVLINK1_HEADER_LEN;
    }

    /** Reads the header bytes into a new packet. */
    private void startPacket() {
        payloadLength = frame[0] & 0xff;
        packet = new MAVLinkPacket(payloadLength, isMavlink2);
        int i = 1;
        if (isMavlink2) {
            packet.incompatFlags = frame[i++] & 0xff;
            packet.compatFlags = frame[i++] & 0xff;
        }
        packet.seq = frame[i++] & 0xff;
        packet.sysid = frame[i++] & 0xff;
        packet.compid = frame[i++] & 0xff;
        packet.msgid = frame[i++] & 0xff;
        if (isMavlink2) {
            packet.msgid |= (frame[i++] & 0xff) << 8;
            packet.msgid |= (frame[i] & 0xff) << 16;
            if ((packet.incompatFlags & ~MAVLinkPacket.MAVLINK_IFLAG_SIGNED) != 0) {
                // A flag this parser does not know changes the frame layout: it cannot be read.
                state = State.IDLE;
                return;
            }
        }
        state = payloadLength == 0 ? State.CRC1 : State.PAYLOAD;
    }

    private MAVLinkPacket finish() {
        state = State.IDLE;
        MAVLinkPacket done = packet;
        packet = null;
        return done;
    }
}
