package talvator.UASTool;

/** Octopus tracker status (id 11): the track state in byte 0 (0 = not tracking). */
public class TrackingStatusMessage extends BaseBox {
    public static final int MSG_ID = 11;

    public TrackingStatusMessage() {
        super(MSG_ID, 1, 1);
    }

    public TrackingStatusMessage(byte[] frame) {
        super(frame);
    }

    public int getTrackState() {
        return buffer.get(0) & 0xFF;
    }
}
