package talvator.UASTool;

/**
 * CRSF receiver link statistics (0x1C): RSSI in -dBm, RSSI percent, link quality, SNR (signed) and
 * RF power in dBm.
 */
public class RadioStatusMessage extends FrameProcessor {
    public short rssiDbm;
    public short rssiPercent;
    public short linkQuality;
    public byte snr;
    public short rfPower;

    public RadioStatusMessage(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        buffer.reset();
        if (buffer.buffer.remaining() < 5) {
            return;
        }
        rssiDbm = buffer.readUnsignedByte();
        rssiPercent = buffer.readUnsignedByte();
        linkQuality = buffer.readUnsignedByte();
        snr = buffer.readSignedByte();
        rfPower = buffer.readUnsignedByte();
    }

    @Override
    public String toString() {
        return String.format("rx rssi: -%d dBm (%d%%) lq: %d snr: %d power: %d", rssiDbm, rssiPercent, linkQuality, snr, rfPower);
    }
}
