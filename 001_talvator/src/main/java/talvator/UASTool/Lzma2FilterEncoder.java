/*
 * Carries LZMA2 filter settings taken from XzOptions. It rejects options with a preset dictionary,
 * stores one property byte derived from the mode and the dictionary size, and hands output
 * wrapping to its own clone of the options.
 */
package talvator.UASTool;

class Lzma2FilterEncoder extends FilterCoder implements ChannelContract {
    private final byte[] dictSizeProp = new byte[1];
    private final XzOptions options;

    Lzma2FilterEncoder(XzOptions options) {
        if (options.getPresetDict() != null) {
            throw new IllegalArgumentException("XZ doesn't support a preset dictionary for now");
        } else {
            if (options.getMode() == 0) {
                this.dictSizeProp[0] = 0;
            } else {
                // Dictionary sizes below 4096 are raised to 4096 before the slot is computed. Mode
                // 0 skips this and stores a zero byte.
                int d = Math.max(options.getDictSize(), 4096);
                this.dictSizeProp[0] = (byte)(OptimalEncoder.getPosSlot(d - 1) - 23);
            }

            this.options = (XzOptions)options.clone();
        }
    }

    @Override
    public DataBuffer wrap(DataBuffer out, Context2 context) {
        return this.options.wrapOutput(out, context);
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    public byte[] getPayload() {
        return this.dictSizeProp;
    }

    @Override
    public long getTimestamp() {
        return 33L;
    }
}
