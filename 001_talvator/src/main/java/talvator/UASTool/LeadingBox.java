package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * WebVTT cue source id box ("vsid"): the id of the source a cue came from, so that cues of one
 * source can be told apart.
 */
public class LeadingBox extends BoxBase {
    public static final String TYPE = "vsid";

    private int sourceId;

    public LeadingBox() {
        super(TYPE);
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    protected void parseContent(ByteBuffer content) {
        sourceId = content.getInt();
    }

    @Override
    public long getSize() {
        return 12;
    }

    @Override
    public void writeBox(WritableByteChannel channel) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(12);
        ByteBufferWriter.putUInt32(out, 12);
        out.put(FourCcCodec.toBytes(TYPE));
        out.putInt(sourceId);
        channel.write((ByteBuffer) ((Buffer) out).rewind());
    }
}
