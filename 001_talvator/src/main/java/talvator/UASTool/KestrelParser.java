/*
 * Byte-at-a-time decoder for framed messages. Each input byte is first unescaped, then fed to a
 * state machine that fills a MessageFrame field by field: start byte, header fields, payload,
 * trailer, two checksums and a final byte. The call that consumes the final byte checks the
 * checksums. Parser state carries over between calls, so bytes must be fed in stream order to one
 * instance.
 */
package talvator.UASTool;

public class KestrelParser {
    private static final String TAG = "w10";

    /**
     * Holds the previous raw byte, or 0x7FFFFFFF when no escape is pending; only the value 253
     * changes how the next byte is read.
     */
    int skipCount = 0x7FFFFFFF;

    KestrelParseState state = KestrelParseState.KESTREL_PARSE_STATE_IDLE;

    private MessageFrame packet;

    /**
     * Returns null for every byte except the last one of a frame whose checksums match, and then
     * returns the completed frame.
     */
    public MessageFrame parse(int x) {
        int c = x & 0xff;

        if (c == 253) {
            // escape byte: the next byte selects the value
            skipCount = c;
            // The escape byte itself is never passed to the state machine.
            return null;
        } else {
            // After an escape, values 0 to 3 become 253, 254, 255 and 204. For example, the input
            // 253, 1 returns null on the first call and feeds 254 on the second. Any other value
            // passes through unchanged.
            if (skipCount == 253) {
                if (c == 0) {
                    skipCount = 0x7FFFFFFF;
                    c = 0xfd; // 253
                } else if (c == 1) {
                    skipCount = 0x7FFFFFFF;
                    c = 0xfe;
                } else if (c == 2) {
                    skipCount = 0x7FFFFFFF;
                    c = 0xff; //255
                } else if (c == 3) {
                    skipCount = 0x7FFFFFFF;
                    c = 0xcc; //204
                } else {
                    skipCount = c;
                }
            } else {
                skipCount = c;
            }
        }

        switch (state) {
            case KESTREL_PARSE_STATE_IDLE:
                // A 0xFF produced by the escape pair 253, 2 also starts a frame here.
                if (c == 0xFF) {
                    state = KestrelParseState.KESTREL_PARSE_STATE_GOT_START;
                    skipCount = 0x7FFFFFFF;
                }
                break;
            case KESTREL_PARSE_STATE_GOT_START:
                // A new frame is created for each start byte, so a half-received frame is dropped.
                this.packet = new MessageFrame();
                this.packet.setType(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_TYPE;
                break;
            case KESTREL_PARSE_STATE_GOT_TYPE:
                this.packet.setLength(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_LENGTH;
                break;
            case KESTREL_PARSE_STATE_GOT_LENGTH:
                this.packet.setSourceId(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_FLAGS;
                break;
            case KESTREL_PARSE_STATE_GOT_FLAGS:
                this.packet.setAddressLow(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_SRC_LOW;
                break;
            case KESTREL_PARSE_STATE_GOT_SRC_LOW:
                this.packet.setAddressHigh(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_SRC_HIGH;
                break;
            case KESTREL_PARSE_STATE_GOT_SRC_HIGH:
                this.packet.setMsgIdLow(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_DST_LOW;
                break;
            case KESTREL_PARSE_STATE_GOT_DST_LOW:
                this.packet.setMsgIdHigh(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_DST_HIGH;
                break;
            case KESTREL_PARSE_STATE_GOT_DST_HIGH:
                this.packet.setSequence(c);
                // A frame without payload goes straight on to its trailer.
                state = this.packet.isComplete() ? KestrelParseState.KESTREL_PARSE_STATE_GOT_DATA
                        : KestrelParseState.KESTREL_PARSE_STATE_GOT_VEHICLE_TYPE;
                break;
            case KESTREL_PARSE_STATE_GOT_VEHICLE_TYPE:
                // Payload bytes are appended after unescaping, so escaped values are stored as
                // their real values.
                this.packet.payload.append((byte) c);
                if (this.packet.isComplete()) {
                    state = KestrelParseState.KESTREL_PARSE_STATE_GOT_DATA;
                    skipCount = 0x7FFFFFFF;
                }
                break;
            case KESTREL_PARSE_STATE_GOT_DATA:
                // The trailer byte follows the payload, then two checksum bytes, odd first, then
                // even, then the end byte.
                this.packet.setTrailer(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_PACKET_ID;
                break;
            case KESTREL_PARSE_STATE_GOT_PACKET_ID:
                this.packet.setChecksumOdd(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_XOR_HIGH;
                break;
            case KESTREL_PARSE_STATE_GOT_XOR_HIGH:
                this.packet.setChecksumEven(c);
                state = KestrelParseState.KESTREL_PARSE_STATE_GOT_XOR_LOW;
                break;
            case KESTREL_PARSE_STATE_GOT_XOR_LOW:
                // The received checksums are kept: encoding below recomputes the packet's own.
                int receivedOdd = this.packet.getChecksumOdd() & 0xFF;
                int receivedEven = this.packet.getChecksumEven() & 0xFF;
                byte[] array;
                if (this.packet.getType() == 0x19) {
                    array = this.packet.encodeShort(false);
                } else {
                    array = this.packet.encode(false);
                }
                // The parser returns to idle before verification, so a frame that fails the check
                // is dropped and the next 0xFF starts a new one.
                state = KestrelParseState.KESTREL_PARSE_STATE_IDLE;

                // The frame is returned only if verifyChecksum accepts the encoded bytes and both
                // received checksums equal the recomputed ones.
                if (this.packet.verifyChecksum(array)
                        && receivedOdd == (this.packet.getChecksumOdd() & 0xFF)
                        && receivedEven == (this.packet.getChecksumEven() & 0xFF)) {
                    return this.packet;
                }
                break;
            case KESTREL_PARSE_STATE_UNINIT:
                break;
        }
        return null;
    }


    enum KestrelParseState {
        KESTREL_PARSE_STATE_UNINIT,
        KESTREL_PARSE_STATE_IDLE,
        KESTREL_PARSE_STATE_GOT_START,
        KESTREL_PARSE_STATE_GOT_TYPE,
        KESTREL_PARSE_STATE_GOT_LENGTH,
        KESTREL_PARSE_STATE_GOT_FLAGS,
        KESTREL_PARSE_STATE_GOT_SRC_LOW,
        KESTREL_PARSE_STATE_GOT_SRC_HIGH,
        KESTREL_PARSE_STATE_GOT_DST_LOW,
        KESTREL_PARSE_STATE_GOT_DST_HIGH,
        KESTREL_PARSE_STATE_GOT_VEHICLE_TYPE,
        KESTREL_PARSE_STATE_GOT_DATA,
        KESTREL_PARSE_STATE_GOT_PACKET_ID,
        KESTREL_PARSE_STATE_GOT_XOR_HIGH,
        KESTREL_PARSE_STATE_GOT_XOR_LOW,
        KESTREL_PARSE_STATE_GOT_END
    };
}
