/*
 * Decodes a five-field settings record, from either a frame payload or a raw byte array, into
 * origin, power, frequency and pitmode. Both constructors then derive a band letter and zero-based
 * channel by searching a table of six bands with eight frequencies each. process leaves the record
 * unchanged.
 */
package talvator.UASTool;

public class VtxSettings extends FrameProcessor
{
    public VtxSettings(MavFrame frame)
    {
        super(frame);
        origin = (short)frame.payload.readByte();
        power = frame.payload.readByteAsShort();
        frequency = frame.payload.readWord();
        findChannel(frequency);
        pitmode = (short) frame.payload.readByte();
    }

    public VtxSettings(byte[] bytes, MavFrame frame)
    {
        super(frame);
        origin = bytes[0];
        power = bytes[1];
        // The frequency is big-endian: bytes 0x16 and 0xE9 give 22 × 256 + 233 = 5865, found as
        // band A channel 0.
        frequency = (bytes[2] & 0xff) << 8;
        frequency |= (bytes[3] & 0xff);
        findChannel(frequency);
        pitmode = bytes[4];
    }

    public short origin;
    public short power;
    public int frequency;
    public String band;
    public int channel;
    public short pitmode;

    private static final String[] BANDS = {"A", "B", "E", "F", "R", "L"};

    private static final int [][] FREQUENCIES = {
            {5865, 5845, 5825, 5805, 5785, 5765, 5745, 5725},
            {5733, 5752, 5771, 5790, 5809, 5828, 5847, 5866},
            {5705, 5685, 5665, 5645, 5885, 5905, 5925, 5945},
            {5740, 5760, 5780, 5800, 5820, 5840, 5860, 5880},
            {5658, 5695, 5732, 5769, 5806, 5843, 5880, 5917},
            {5621, 5584, 5547, 5510, 5473, 5436, 5399, 5362}
    };

    public static final int CHANNEL_COUNT = 16;

    @Override
    public void process(FrameBuffer buffer)
    {
    }

    /**
     * The first match wins, so 5880, listed in both F and R, yields band F channel 7; with no
     * match band and channel keep their old values (null and 0 after construction) and false is
     * returned, which the constructors ignore.
     */
    boolean findChannel(int freq)
    {
        for (int b = 0; b < FREQUENCIES.length; ++b)
            for (int c = 0; c < FREQUENCIES[b].length; ++c)
                if (FREQUENCIES[b][c] == freq) {
                    band = BANDS[b];
                    channel = c;
                    return true;
                }
        return false;
    }

    @Override
    public String toString() {
        // origin prints as two hex digits, and band prints as "null" when the frequency wasn't
        // found.
        return String.format("origin: %02X ", origin) +
        String.format("power: %d ", power) +
        String.format("frequency: %d ", frequency) +
        String.format("channel: %d ", channel) +
        String.format("band: %s ", band) +
        String.format("pitmode: %d ", pitmode);
    }
}
