package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Chunk offset box: where each chunk of samples starts in the file, as 32-bit offsets ("stco")
 * or, for files past 4 GB, 64-bit offsets ("co64").
 */
public class ChunkOffsetBox extends ControllerSetupBase {
    public static final String TYPE = "stco";
    public static final String TYPE_64 = "co64";

    private long[] chunkOffsets = new long[0];

    public ChunkOffsetBox() {
        super(TYPE);
    }

    public ChunkOffsetBox(String type) {
        super(type);
    }

    public long[] getChunkOffsets() {
        return chunkOffsets;
    }

    public void setChunkOffsets(long[] chunkOffsets) {
        this.chunkOffsets = chunkOffsets;
    }

    private int offsetSize() {
        return TYPE_64.equals(getType()) ? 8 : 4;
    }

    @Override
    protected long getContentSize() {
        return 8 + (long) chunkOffsets.length * offsetSize();
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        int count = BoxHeaderSize.toInt(Mp4Reader.readUInt32(content));
        chunkOffsets = new long[count];
        for (int i = 0; i < count; i++) {
            chunkOffsets[i] = offsetSize() == 8 ? Mp4Reader.readUInt64(content) : Mp4Reader.readUInt32(content);
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, chunkOffsets.length);
        for (long offset : chunkOffsets) {
            if (offsetSize() == 8) {
                ByteBufferWriter.putUInt64(out, offset);
            } else {
                ByteBufferWriter.putUInt32(out, offset);
            }
        }
    }
}
