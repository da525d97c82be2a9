/*
 * A code range holding a cipher's start offset as four bytes, least significant first, or an empty
 * array when that offset is zero. It also keeps a sequence number and a clone of the cipher. wrap
 * hands each buffer to the clone's transform, getPayload returns the offset bytes, and
 * getTimestamp returns the sequence.
 */
package talvator.UASTool;

class OffsetSection extends AbstractCodeRange implements ChannelContract {
    private final BaseCipher offsetSource;
    private final byte[] offsetBytes;
    private final long sequence;

    OffsetSection(BaseCipher cipher, long sequence) {
        final int cipherStartOffset = cipher.getStartOffset();
        if(cipherStartOffset == 0) {
            this.offsetBytes = new byte[0];
        }else {
            this.offsetBytes = new byte[4];
            //assign the offset, least significant byte first
            for (int i = 0; i < 4; i++) {
                // For example, an offset of 0x0102 gives the bytes 02 01 00 00.
                this.offsetBytes[i] = (byte) (cipherStartOffset >>> (i * 8));
            }
        }

        this.sequence = sequence;
        this.offsetSource = (BaseCipher) cipher.clone();
    }

    @Override
    public DataBuffer wrap(DataBuffer dataBuffer, Context2 context2) {
        return this.offsetSource.transform(dataBuffer, context2);
    }

    @Override
    public boolean isEnabled2() {
        return false;
    }

    @Override
    public byte[] getPayload() {
        return this.offsetBytes;
    }

    @Override
    public long getTimestamp() {
        return this.sequence;
    }
}
