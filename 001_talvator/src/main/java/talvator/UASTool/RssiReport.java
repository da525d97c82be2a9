/*
 * Decodes a report frame with message id 29 into signal fields: dBm, percent, quality, SNR, RF
 * power index and packet rate. process rewinds the frame buffer and reads the fields in a fixed
 * order, and toString formats them for display.
 */
package talvator.UASTool;

import java.nio.Buffer;

public class RssiReport extends FrameProcessor {
	
	public static final int MSG_ID = 29;
	public short rssiDbm;
	public short rssiPct;
	public short quality;
	public short snr;
	public short rfpowerIndex;
	public short packetRate;

	
	public RssiReport(MavFrame frame) {
		super(frame);
	}

	@Override
	public void process(FrameBuffer b) {
		
		// Rewind the position back to read from the start
		((Buffer) b.buffer).rewind();
		rssiDbm = b.readShort();
		rssiPct = b.readShort();
		quality = b.readShort();
		// The SNR is read as an int and cast to short, keeping only the low 16 bits; 70000, for
		// example, becomes 4464.
		snr = (short) b.readInt();
		rfpowerIndex = b.readShort();
		packetRate = b.readShort();
	}

	@Override
	public String toString(){
		
		StringBuilder sb = new StringBuilder();
		// Each field is written as a decimal number with a trailing space.
		sb.append(String.format("RSSI_dBm: %d ", rssiDbm));
		sb.append(String.format("RSSI_pct: %d ", rssiPct));
		sb.append(String.format("quality: %d ", quality));
		sb.append(String.format("snr: %d ", snr));
		sb.append(String.format("rfpower_index: %d ", rfpowerIndex));
		// packet_rate is reported with the decoded packet rate value
		sb.append(String.format("packet_rate: %d ", packetRate));
		return sb.toString();
	}
	
}
