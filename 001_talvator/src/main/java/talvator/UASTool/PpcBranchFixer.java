package talvator.UASTool;

/** Fix up branch instructions in a range of PPC code.
 *
 */
public final class PpcBranchFixer implements Filter {

    private final boolean forward;
    private int offset;

    /** Create a branch fixup filter to patch branch instructions in a range of PPC code.
     *
     * @param forward True to add the position to branch targets; false to subtract it.
     * @param offset Starting position added to the buffer positions.
     */
    public PpcBranchFixer( boolean forward, int offset ) {
        this.forward = forward;
        this.offset = offset;
    }

    @Override
    public int read( byte[] buffer, int offset, int length ) {
        int maxOffset = offset + length - 4;
        int readOffset = offset;
        while ( readOffset <= maxOffset ) {
            // Relative branch-and-link instructions (opcode 18, AA = 0, LK = 1)
            if ( (buffer[readOffset] & 0xFC) == 0x48 && (buffer[readOffset + 3] & 0x3) == 0x1 ) {
                int word = ByteArrayCodec.readIntBigEndian( buffer, readOffset );
                // Stream position of this word is its index past the chunk start plus the running
                // offset, so an offset of 0x100 and index 8 give 0x108.
                int displacement = readOffset - offset + this.offset;
                if ( this.forward == false ) {
                    displacement = -displacement;
                }
                // The mask keeps the sum in the 24-bit field, wrapping on overflow, and restores
                // opcode 18 with LK set.
                word = (word + displacement) & 0x3FFFFFC | 0x48000001;
                ByteArrayCodec.writeIntBigEndian( buffer, readOffset, word );
            }
            readOffset += 4;
        }
        // Up to three trailing bytes stay unconsumed and are not counted.
        length = readOffset - offset;

        this.offset += length;

        return length;
    }

}
