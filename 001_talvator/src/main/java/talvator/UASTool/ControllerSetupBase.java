package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * A "full box": its content starts with a one-byte version and three bytes of flags.
 */
public abstract class ControllerSetupBase extends BaseBox2 {
    private int version;
    private int flags;

    protected ControllerSetupBase(String type) {
        super(type);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Seconds from 1904-01-01 UTC, as MP4 headers count time. */
    protected static long toMp4Time(Date date) {
        return date.getTime() / 1000 + 2082844800L;
    }

    /** Reads version and flags; returns the 4 bytes read. */
    protected final long parseVersionAndFlags(ByteBuffer content) {
        version = Mp4Reader.readUInt8(content);
        flags = Mp4Reader.readUInt24(content);
        return 4;
    }

    protected final void writeVersionAndFlags(ByteBuffer out) {
        ByteBufferWriter.putUInt8(out, version);
        ByteBufferWriter.putUInt24(out, flags);
    }
}
