/*
 * Decodes a GPS status packet into satellite count, fix status, HDOP, advanced status and MSL
 * altitude. Each field is read as a bit range of the BitField payload. All decoding happens in the
 * constructor, so an instance is complete once built, and toString prints the five fields as
 * integers.
 */
package talvator.UASTool;

public class GpsStatusMessage extends BitField {
    public static final int PACKET_ID = 0x5002;
    public int sats;
    public static final int STATUS_START = 4;
    public static final int STATUS_END = 3;
    public int status;
    public int hdop;
    public static final int HDOP_START = 6;
    public int advStatus;
    public static final int ADV_STATUS_START = 14;
    public static final int ADV_STATUS_END = 15;

    public int altMsl;
    public static final int ALT_MSL_START = 22;

    public GpsStatusMessage(byte[] data) {
        super(data);

        altMsl = (int)getBits(ALT_MSL_START, 32 - 2);
        altMsl = unpackScaled(altMsl, 2, 2);

        advStatus = (int)getBits(ADV_STATUS_START, 16 - 1);
        // Only the low two bits of the read range are kept, so advStatus ranges from 0 to 3, as
        // status does below.
        advStatus = advStatus & 0b11;

        hdop = (int)getBits(HDOP_START, 16 - 3);
        hdop = unpackScaled(hdop, 2, 1);

        status = (int)getBits(STATUS_START, 6 - 1);
        status = status & 0b11;

        sats = (int)getBits(0, 4 - 1);
        // Masked to four bits, so sats ranges from 0 to 15.
        sats = sats & 0b1111;
    }

    @Override
    public String toString() {
        return "" +
                String.format("sats: %d ", sats) +
                String.format("status: %d ", status) +
                String.format("hdop: %d ", hdop) +
                String.format("advStatus: %d ", advStatus) +
                String.format("altMsl: %d ", altMsl);
    }
}
