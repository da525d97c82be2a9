package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Movie header box ("mvhd"): times, timescale and duration of the whole movie, its rate and
 * volume, the transformation matrix and the next free track id. Version 1 holds times and
 * duration in 64 bits.
 */
public class MvhdBox extends ControllerSetupBase {
    public static final String TYPE = "mvhd";
    private static final int[] IDENTITY = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    private long creationTime;
    private long modificationTime;
    private long timescale = 1000;
    private long duration;
    private double rate = 1.0;
    private float volume = 1.0f;
    private int[] matrix = IDENTITY.clone();
    private long nextTrackId = 1;

    public MvhdBox() {
        super(TYPE);
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = toMp4Time(creationTime);
    }

    public void setModificationTime(Date modificationTime) {
        this.modificationTime = toMp4Time(modificationTime);
    }

    public long getTimescale() {
        return timescale;
    }

    public void setTimescale(long timescale) {
        this.timescale = timescale;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getNextTrackId() {
        return nextTrackId;
    }

    public void setNextTrackId(long nextTrackId) {
        this.nextTrackId = nextTrackId;
    }

    @Override
    protected long getContentSize() {
        return getVersion() == 1 ? 112 : 100;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        if (getVersion() == 1) {
            creationTime = Mp4Reader.readUInt64(content);
            modificationTime = Mp4Reader.readUInt64(content);
            timescale = Mp4Reader.readUInt32(content);
            duration = Mp4Reader.readUInt64(content);
        } else {
            creationTime = Mp4Reader.readUInt32(content);
            modificationTime = Mp4Reader.readUInt32(content);
            timescale = Mp4Reader.readUInt32(content);
            duration = Mp4Reader.readUInt32(content);
        }
        rate = Mp4Reader.readFixed16_16(content);
        volume = Mp4Reader.readFixed8_8(content);
        content.position(content.position() + 10);
        for (int i = 0; i < 9; i++) {
            matrix[i] = content.getInt();
        }
        content.position(content.position() + 24);
        nextTrackId = Mp4Reader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        if (getVersion() == 1) {
            ByteBufferWriter.putUInt64(out, creationTime);
            ByteBufferWriter.putUInt64(out, modificationTime);
            ByteBufferWriter.putUInt32(out, timescale);
            ByteBufferWriter.putUInt64(out, duration);
        } else {
            ByteBufferWriter.putUInt32(out, creationTime);
            ByteBufferWriter.putUInt32(out, modificationTime);
            ByteBufferWriter.putUInt32(out, timescale);
            ByteBufferWriter.putUInt32(out, duration);
        }
        ByteBufferWriter.putFixed16Dot16(out, rate);
        ByteBufferWriter.putFixed8Dot8(out, volume);
        out.put(new byte[10]);
        for (int value : matrix) {
            out.putInt(value);
        }
        out.put(new byte[24]);
        ByteBufferWriter.putUInt32(out, nextTrackId);
    }
}
