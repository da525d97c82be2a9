/*
 * Rewrites relative jump targets in a byte buffer into absolute positions by adding each
 * instruction's place in the overall stream. read is meant to be called on consecutive chunks:
 * baseOffset carries the stream position from one call to the next, and each call returns how many
 * bytes it scanned.
 */
package talvator.UASTool;

public final class ArmThumbBranchFilter implements Filter {
    /**
     * Stream position of buf[off] for the current call; it grows by each read's return value.
     */
    private int baseOffset;

    public ArmThumbBranchFilter(int startOffset) {
        this.baseOffset = startOffset;
    }

    @Override // talvator.UASTool.Filter
    public int read(byte[] buf, int off, int len) {
        // The loop stops while at least 8 bytes remain, so a two-word pair starting at i always
        // fits; bytes past the last scanned position are not counted.
        int end = len + off - 8;
        int i;
        for (i = off; i <= end; i += 2) {
            byte first = buf[i];
            int firstUnsigned = first & 255;
            if (firstUnsigned == 239) {
                // jump instruction: convert its relative target
                int pos1 = i + 1;
                byte b1 = buf[pos1];
                if ((b1 & 0xd) == 0) {
                    int pos2 = i + 2;
                    byte b2 = buf[pos2];
                    int pos3 = i + 3;
                    byte b3 = buf[pos3];
                    // The displacement bits are gathered from three bytes and then offset by the
                    // absolute position; with baseOffset 0x1000 and i - off = 4, the target grows
                    // by 0x1004.
                    int target = (((b1 & 0xf0) << 8) | ((b2 & 0xf) << 16) | ((b2 & 0x10) << 7) | ((b2 & 0xe0) >>> 4)
                            | ((b3 & 0x7f) << 4) | ((b3 & 0x80) << 13)) + (this.baseOffset + i - off);
                    buf[pos1] = (byte) ((b1 & 0xf) | ((target >>> 13) & 0xf0));
                    buf[pos2] = (byte) (target >>> 9);
                    buf[pos3] = (byte) (target >>> 1);
                    // Setting i to pos2, plus the loop's +2, moves past the whole 4-byte
                    // instruction.
                    i = pos2;
                }
            } else if ((first & 0x7f) == 23) {
                // upper-immediate instruction paired with the following one
                int inst = ((buf[i + 1] & 255) << 8) | firstUnsigned | ((buf[i + 2] & 255) << 16) | ((buf[i + 3] & 255) << 24);
                if ((inst & 3712) != 0) {
                    int next = i + 4;
                    int second = ByteArrayCodec.readIntLittleEndian(buf, next);
                    // If the next word does not pair with this one, i = next plus the loop step
                    // moves 6 bytes on.
                    if ((((inst << 8) ^ second) & 0xf8003) != 3) {
                        i = next;
                        continue;
                    }
                    // The arithmetic shift sign-extends the low 12 bits of the second word before
                    // they are added to the upper bits and the position.
                    int address = (inst & ~0xfff) + (second >> 20) + (this.baseOffset + i - off);
                    ByteArrayCodec.writeIntLittleEndian(buf, i, (second << 12) | 0x117);
                    ByteArrayCodec.writeIntBigEndian(buf, next, address);
                } else {
                    int register = inst >>> 27;
                    // When this test passes, i advances by only 4 bytes in total. Otherwise the
                    // fields of the two words are swapped without adding any position.
                    if (((inst - 12544) & 0x3f80) >= (register & 0x1d)) {
                        i = i + 2;
                        continue;
                    }
                    int next = i + 4;
                    int second = ByteArrayCodec.readIntLittleEndian(buf, next);
                    ByteArrayCodec.writeIntLittleEndian(buf, i, 0x17 | (register << 7) | (second & ~0xfff));
                    ByteArrayCodec.writeIntLittleEndian(buf, next, (inst >>> 12) | (second << 20));
                }
                // Together with the loop's +2, this skips both 4-byte words of the pair.
                i += 6;
            }
        }
        int processed = i - off;
        // Advancing by exactly what was scanned keeps the next call's positions continuous.
        this.baseOffset += processed;
        return processed;
    }
}
