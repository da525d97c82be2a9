/*
 * Decodes a radio link status frame into ten fields, reading one byte per field in declaration
 * order, and prints them as name/value pairs. Each process call rewinds the buffer first, so
 * decoding starts again at byte 0 even if the buffer was read before.
 */
package talvator.UASTool;

import java.nio.Buffer;

/*
    Radio status frame: link quality fields read in order from the frame buffer.
 */
public class RadioStatus extends FrameProcessor
{
	public static final int RADIO_STATUS_LENGTH = 20;
	public short uplinkRssiAnt1;
	public short uplinkRssiAnt2;
	public short uplinkPackageSuccessRate;
	public short uplinkSnr;
	public short diversityActiveAntenna;
	public short rfMode;
	public short uplinkTxPower;
	public short downlinkRssi;
	public short downlinkPackageSuccessRate;
	public short downlinkSnr;

	public RadioStatus(MavFrame mavFrame) {
		super(mavFrame);
	}

	@Override
	public void process(FrameBuffer frameBuffer) {
		((Buffer) frameBuffer.data).rewind();
		// Needs RADIO_STATUS_LENGTH / 2 = 10 bytes, one for each field. A shorter frame leaves
		// every field holding its previous value.
		if (frameBuffer.data.remaining() < RADIO_STATUS_LENGTH / 2) {
			return;
		}

		// Stored as 256 minus the unsigned byte. For example, a raw 70 gives 186.
		uplinkRssiAnt1 = (short) (256 - frameBuffer.readUnsignedByte());
		uplinkRssiAnt2 = frameBuffer.readUnsignedByte();
		uplinkPackageSuccessRate = frameBuffer.readUnsignedByte();
		uplinkSnr = (short) frameBuffer.readSignedByte();
		diversityActiveAntenna = frameBuffer.readUnsignedByte();
		rfMode = frameBuffer.readUnsignedByte();
		uplinkTxPower = frameBuffer.readUnsignedByte();
		downlinkRssi = frameBuffer.readUnsignedByte();
		downlinkPackageSuccessRate = frameBuffer.readUnsignedByte();
		downlinkSnr = (short) frameBuffer.readSignedByte();
	}

	/**
	 * Prints the fields in the same order they are read.
	 */
	@Override
	public String toString(){
		String out = String.format("uplink_rssi_ant_1: %d ", uplinkRssiAnt1);
		out += String.format("uplink_rssi_ant_2: %d ", uplinkRssiAnt2);
		out += String.format("uplink_package_success_rate: %d ", uplinkPackageSuccessRate);
		out += String.format("uplink_snr: %d ", uplinkSnr);
		out += String.format("diversity_active_antenna: %d ", diversityActiveAntenna);
		out += String.format("rf_mode: %d ", rfMode);
		out += String.format("uplink_tx_power: %d ", uplinkTxPower);
		out += String.format("downlink_rssi: %d ", downlinkRssi);
		out += String.format("downlink_package_success_rate: %d ", downlinkPackageSuccessRate);
		out += String.format("downlink_snr: %d ", downlinkSnr);
		return out;
	}
}
