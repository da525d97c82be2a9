package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Track header box ("tkhd"): the track's id, times, duration in movie timescale units, layer,
 * volume, transformation matrix and presentation size (16.16 fixed point). Version 1 holds times
 * and duration in 64 bits.
 */
public class ChannelStatus extends ControllerSetupBase {
    public static final String TYPE = "tkhd";
    private static final int[] IDENTITY = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    private long creationTime;
    private long modificationTime;
    private long trackId;
    private long duration;
    private int layer;
    private int alternateGroup;
    private float volume;
    private int[] matrix = IDENTITY.clone();
    private double width;
    private double height;

    public ChannelStatus() {
        super(TYPE);
        setFlags(3);
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    protected long getContentSize() {
        return getVersion() == 1 ? 96 : 84;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        if (getVersion() == 1) {
            creationTime = Mp4Reader.readUInt64(content);
            modificationTime = Mp4Reader.readUInt64(content);
            trackId = Mp4Reader.readUInt32(content);
            Mp4Reader.readUInt32(content);
            duration = Mp4Reader.readUInt64(content);
        } else {
            creationTime = Mp4Reader.readUInt32(content);
            modificationTime = Mp4Reader.readUInt32(content);
            trackId = Mp4Reader.readUInt32(content);
            Mp4Reader.readUInt32(content);
            duration = Mp4Reader.readUInt32(content);
        }
        Mp4Reader.readUInt32(content);
        Mp4Reader.readUInt32(content);
        layer = content.getShort();
        alternateGroup = content.getShort();
        volume = Mp4Reader.readFixed8_8(content);
        Mp4Reader.readUInt16(content);
        for (int i = 0; i < 9; i++) {
            matrix[i] = content.getInt();
        }
        width = Mp4Reader.readFixed16_16(content);
        height = Mp4Reader.readFixed16_16(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        if (getVersion() == 1) {
            ByteBufferWriter.putUInt64(out, creationTime);
            ByteBufferWriter.putUInt64(out, modificationTime);
            ByteBufferWriter.putUInt32(out, trackId);
            ByteBufferWriter.putUInt32(out, 0);
            ByteBufferWriter.putUInt64(out, duration);
        } else {
            ByteBufferWriter.putUInt32(out, creationTime);
            ByteBufferWriter.putUInt32(out, modificationTime);
            ByteBufferWriter.putUInt32(out, trackId);
            ByteBufferWriter.putUInt32(out, 0);
            ByteBufferWriter.putUInt32(out, duration);
        }
        ByteBufferWriter.putUInt32(out, 0);
        ByteBufferWriter.putUInt32(out, 0);
        out.putShort((short) layer);
        out.putShort((short) alternateGroup);
        ByteBufferWriter.putFixed8Dot8(out, volume);
        ByteBufferWriter.putUInt16(out, 0);
        for (int value : matrix) {
            out.putInt(value);
        }
        ByteBufferWriter.putFixed16Dot16(out, width);
        ByteBufferWriter.putFixed16Dot16(out, height);
    }
}
