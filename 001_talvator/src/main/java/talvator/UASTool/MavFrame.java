/*
 * Holds one frame's header numbers and payload buffer, checks id and length, computes a checksum,
 * and turns the frame into a typed message object chosen by id. computeCrc and createMessage both
 * rewind the shared payload buffer before reading it, so either can run first; createMessage also
 * calls payload.prepare() beforehand.
 */
package talvator.UASTool;

import java.nio.Buffer;

/**
 * Structure representing an entire frame.
 */
public class MavFrame {
	public static final int SIGNATURE_LENGTH = 64;

	public int msgId;
	public int payloadLength;
	public int sysId;
	public int compId;

	public FrameBuffer payload = new FrameBuffer();
	
	boolean signed = false;

	/**
	 * XORs the low data byte into the accumulator, then shifts left eight times, XORing in the
	 * polynomial's low byte whenever bit 0x80 was set; the mask keeps the result in 0–255.
	 * Example: accumulator 0, data 0x01, polynomial 0 moves the bit up to 0x80 in seven shifts,
	 * and the eighth drops it, returning 0.
	 */
	public static int crcAccumulate(int crcAccumulator, int data, int polynomial) {
		int ca = crcAccumulator ^ (data & 0xff);

		int ca2;
		for (int i = 0; i < 8; i++) {
			if ((ca & 0x80) != 0) {
				ca2 = (byte) (ca << 1);
				ca = (ca2 ^ (polynomial & 0xff));
			} else {
				ca = (byte) (ca << 1);
			}
		}
		return (ca & 0xff);
	}

	/**
	 * Truncates the payload buffer to the payload length minus two bytes.
	 */
	public void truncatePayload() {
		payload.truncate(this.payloadLength - 2);

	}

	/**
	 * getCrc and getCrcExtra differ only in the constant passed to computeCrc as the polynomial.
	 */
	public int getCrc() {
		int CRC_EXTRA = 213;
		return computeCrc(CRC_EXTRA);
	}
	
	public int getCrcExtra() {
		int CRC_EXTRA = 186;
		return computeCrc(CRC_EXTRA);
	}
	
	int computeCrc(int crc_extra) {
		((Buffer) payload.buffer).rewind();

		int crc = 0;
		crc = crcAccumulate(crc, msgId & 0xff, crc_extra);

		// Only frames that isV2 accepts fold sysId and compId into the checksum after the id.
		if (isV2()) {
			crc = crcAccumulate(crc, sysId & 0xff, crc_extra);
			crc = crcAccumulate(crc, compId & 0xff, crc_extra);
		}

		// Reads stop adding once the buffer runs out, so a buffer shorter than payloadLength
		// contributes only the bytes it has.
		for (int i = 0; i < payloadLength; i++) {
			if (payload.buffer.remaining() > 0) {
				crc = crcAccumulate(crc, payload.buffer.get() & 0xff, crc_extra);
			}
		}
		return crc;
	}

	public boolean isV2() {
		// True for ids 40 and above except 128; for example 41 and 127 pass, 33 and 128 do not.
		return (this.msgId != 128 && this.msgId >= 40);
	}

	public boolean isLengthValid() {
		// Accepts lengths 2 through 62 inclusive.
		boolean b = (this.payloadLength >= 2 &&
				this.payloadLength <= 62);
		return b;
	}
	
	public boolean isKnownMessage() {
		boolean truth = false;
		switch(this.msgId) {
			case 2:
			case 8:
			case 10:
			case 33:
			case 41:
			case 127:
			case 128:
				return true;
			case 20:
			case 21:
			case 22:
				return true;
			case 28:
			case 29:
			case 30:
				return true;
		}
		return truth;
	}

	public void truncateSigned() {
		payload.truncateSigned(payloadLength - 2);
	}

	public FrameProcessor createMessage() {
		payload.prepare();
		((Buffer) payload.buffer).rewind();
		
		// Ids without a case fall to default, which reads the remaining payload bytes and ends in
		// the null return.
		switch (this.msgId) {
			case 2:
				return (new GpsPosition2(this));
			case 8:
				return (new FrameMessage8(this));
			case 20:
				return (new RadioStatus(this));
			case 22:
				return (new CrsfRcChannels(this));
			case 28:
				return (new RadioStatusMessage(this));
			case 29:
				return (new RssiReport(this));
			case 30:
				return (new Attitude2(this));
			case 33:
				return (new FlightModeMessage(this));
			case 41:
				return (new FrameMessage41(this));
			case 127:
				return(new FrameMessage127(this));
			case 128:
				return(new CrsfPassthroughMessage(this));
			default:
				// Unhandled message: format the header and payload bytes
				if (this.isV2()) {
					String.format("[%02x:", this.sysId);
					String.format("%02x]:", this.compId);
				}
				while (payload.buffer.remaining() > 0) {
					if (payload.buffer.remaining() > 1) {
						String.format("%02x:", payload.buffer.get());
					} else {
						String.format("%02x", payload.buffer.get());
					}
				}
				break;
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Example: msgId 41 and length 12 print "msg: 29 size: 12 bytes", the id shown in hex.
		return String.format("msg: %02X size: %d bytes", msgId, payloadLength);
	}
}
