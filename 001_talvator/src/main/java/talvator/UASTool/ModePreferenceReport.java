/*
 * Decodes a fixed-layout payload into immutable fields: ByteBuffer reads it big-endian, skips
 * eight bytes, then takes two ints and three signed bytes, while the caller supplies the system
 * id.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Class type for the mode preference report object
 */
public class ModePreferenceReport {

    public static final int MSG_ID = 109;
    private static final String TAG = "ModePreferenceReport";
    private static final int PAYLOAD_LENGTH = 19;

    private final int preferredMode;
    private final int fallbackMode;
    private final int flags;
    private final int systemId;
    private final int intervalUs;
    private final int timeBootMs;

    public ModePreferenceReport(int systemId, byte[] rawPayload){
        this.systemId = systemId;
        // The reads use 19 bytes; a shorter array throws BufferUnderflowException and extra bytes
        // are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(rawPayload);
        // These eight bytes are read as a double and discarded, so timeBootMs starts at offset 8
        // and intervalUs at offset 12.
        buffer.getDouble();
        this.timeBootMs = buffer.getInt();
        this.intervalUs = buffer.getInt();
        // get() returns a signed byte, so 0xFF is stored as -1, not 255.
        this.preferredMode = buffer.get();
        this.fallbackMode = buffer.get();
        this.flags = buffer.get();
    }

    public int getPreferredMode() {
        return preferredMode;
    }

    public int getIntervalUs() {
        return intervalUs;
    }

    public int getFlags() {
        return flags;
    }

    public int getFallbackMode() {
        return fallbackMode;
    }

    public int getTimeBootMs() {
        return timeBootMs;
    }

}
