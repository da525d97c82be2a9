/*
 * Rewrites branch and address instruction encodings in place in a byte buffer, for use as a stream
 * Filter. read scans two bytes at a time and recognizes two opcode forms, 239 in the first byte
 * and 23 in its low seven bits. For the 239 form, and for one 23 form, it re-encodes the target
 * minus the instruction's absolute stream offset. The position field carries that offset across
 * calls, so consecutive buffers convert as one stream. Bytes within eight of the buffer end are
 * left untouched and uncounted.
 */
package talvator.UASTool;

/**
 * Byte stream transformation that rewrites branch target addresses
 * relative to the current stream position, two bytes at a time.
 */
public final class BranchConverter implements Filter {
    /**
     * Stream offset of index off in the next buffer. read advances it by the number of bytes it
     * consumed.
     */
    private int position;

    /**
     * Create a converter with the specified initial position. The converter can be called subsequently to transform buffers.
     * 
     * @param position the initial position
     */
    public BranchConverter(int position) {
        this.position = position;
    }

    @Override
    public int read(byte[] loadBuffer, int off, int len) {
        // The scan stops at off+len-8 so that reads up to pos+7 stay inside the range. For
        // example, off=0 and len=16 let pos reach 8, reading bytes 8 to 15. A len below 8 converts
        // nothing and returns 0.
        int length = off + len - 8;
        int pos = off;
        for (; pos <= length; pos += 2) {
            if ((loadBuffer[pos] & 0xff) == 239) {
                // if branch
                if ((loadBuffer[pos + 1] & 0x0D) == 0) {
                    int src = ((loadBuffer[pos + 1] & 0xF0) << 13) |
                              ((loadBuffer[pos + 2] & 0xFF) << 9) |
                              ((loadBuffer[pos + 3] & 0xFF) << 1);
                    // The absolute offset is the position plus the distance into this buffer. With
                    // position=100 and pos-off=4, the subtraction is 104.
                    int dest = src - (pos - off + position);
                    loadBuffer[pos + 1] = (byte) ((loadBuffer[pos + 1] & 0xF) | ((dest >>> 8) & 0xF0));
                    loadBuffer[pos + 2] = (byte) ((dest >>> 16 & 0xF) | ((dest >>> 7) & 0x10) | ((dest << 4) & 0xE0));
                    loadBuffer[pos + 3] = (byte) (((dest >>> 13) & 0x80) | ((dest >>> 4) & 0x7F));
                    // Together with the loop's step this skips the four bytes just rewritten.
                    pos += 2;
                }
            } else if ((loadBuffer[pos + 0] & 0x7F) == 23) {
                int instruction = (loadBuffer[pos + 0] & 0xFF) |
                              ((loadBuffer[pos + 1] & 0xFF) << 8) |
                              ((loadBuffer[pos + 2] & 0xFF) << 16) |
                              ((loadBuffer[pos + 3] & 0xFF) << 24);
                int src;
                int dest;
                int test;
                int last_word;
                int oper;
                if ((instruction & 0x0000_0E80) != 0) {
                    test = ByteArrayCodec.readIntLittleEndian(loadBuffer, pos + 4);
                    last_word = instruction << 8;
                    // The candidate pair is kept only when the masked XOR with the following word
                    // equals 3. Otherwise four bytes are skipped.
                    if (((test ^ last_word) & 0x000F_8003) != 3) {
                        pos += 4;
                        continue;
                    }
                    src = (instruction & 0xFFFF_F000) + (test >>> 20);
                    test = (test << 12) | 0x117;
                    dest = src;
                } else {
                    test = instruction >>> 27;
                    if (((instruction - 0x3100) & 0x3F80) >= (test & 0x1D)) {
                        pos += 2;
                        continue;
                    }
                    src = ByteArrayCodec.readIntBigEndian(loadBuffer, pos + 4);
                    oper = src - (pos - off + position);
                    dest = instruction >>> 12 | oper << 20;
                    test = oper + 2048 & 0xFFFF_F000 | 0x17 | (test << 7);
                }
                // stuff into the LE ordering
                ByteArrayCodec.writeIntLittleEndian(loadBuffer, pos, test);
                ByteArrayCodec.writeIntLittleEndian(loadBuffer, pos + 4, dest);
                // Together with the loop step this consumes the eight bytes written.
                pos += 6;
            }
        }
        // Only scanned bytes count, so a tail shorter than eight bytes stays out of the return
        // value and out of position.
        int dpos = pos - off;
        position += dpos;
        return dpos;
    }
}
