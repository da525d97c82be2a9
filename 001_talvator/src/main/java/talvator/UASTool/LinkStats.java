/*
 * Decodes a link-statistics payload into uplink and downlink rates and qualities, tagged with the
 * id of the source.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public class LinkStats {

    private final static String TAG = "LinkStats";

    public final static int LINK_STATS_ID = 3002;

    private final int sourceId;
    private final int uplinkRate;
    private final int downlinkRate;
    private final int uplinkQuality;
    private final int downlinkQuality;

    public LinkStats(int sourceId, byte[] data) {
        this.sourceId = sourceId;
        // The buffer reads big-endian: an 8-byte double, two 4-byte ints, then two single bytes,
        // so data shorter than 18 bytes throws BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(data);
        // the leading double is skipped
        bb.getDouble();
        uplinkRate = bb.getInt();
        downlinkRate = bb.getInt();
        // get() returns a signed byte, so stored values above 127 come out negative.
        uplinkQuality = bb.get();
        downlinkQuality = bb.get();
    }

    public int getDownlinkRate() {
        return downlinkRate;
    }

    public int getDownlinkQuality() {
        return downlinkQuality;
    }

    public int getUplinkQuality() {
        return uplinkQuality;
    }

    public int getUplinkRate() {
        return uplinkRate;
    }


}
