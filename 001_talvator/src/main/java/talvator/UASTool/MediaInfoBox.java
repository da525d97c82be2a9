package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Media header box ("mdhd"): the track's media timescale (units per second), duration in those
 * units, times and ISO 639-2 language. Version 1 holds times and duration in 64 bits.
 */
public class MediaInfoBox extends ControllerSetupBase {
    public static final String TYPE = "mdhd";

    private long creationTime;
    private long modificationTime;
    private long timescale = 1000;
    private long duration;
    private String language = "eng";

    public MediaInfoBox() {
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    protected long getContentSize() {
        return getVersion() == 1 ? 36 : 24;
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
        language = Mp4Reader.readLanguage(content);
        Mp4Reader.readUInt16(content);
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
        ByteBufferWriter.putIso639Language(out, language);
        ByteBufferWriter.putUInt16(out, 0);
    }
}
