package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * A box with a plain 8-byte header. Its content is handed to {@link #parseContent} when parsed;
 * by default it is kept as it is and written back unchanged.
 */
public abstract class BoxBase implements Box {
    private final String type;
    private MessageSet parent;
    private long offset;
    private byte[] rawContent = new byte[0];

    protected BoxBase(String type) {
        this.type = type;
    }

    @Override
    public void parse(BoxSource source, ByteBuffer header, long contentSize, BoxParser parser) throws IOException {
        offset = source.position() - header.remaining();
        ByteBuffer content = ByteBuffer.allocate(BoxHeaderSize.toInt(contentSize));
        while (content.hasRemaining() && source.read(content) > 0) {
            // read until full or end
        }
        ((Buffer) content).rewind();
        parseContent(content);
    }

    /** Reads the content; the default keeps it for writing back. */
    protected void parseContent(ByteBuffer content) {
        rawContent = new byte[content.remaining()];
        content.get(rawContent);
    }

    @Override
    public long getSize() {
        return 8 + rawContent.length;
    }

    @Override
    public void writeBox(WritableByteChannel channel) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(BoxHeaderSize.toInt(getSize()));
        ByteBufferWriter.putUInt32(out, getSize());
        out.put(FourCcCodec.toBytes(type));
        out.put(rawContent);
        channel.write((ByteBuffer) ((Buffer) out).rewind());
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public MessageSet getParent() {
        return parent;
    }

    @Override
    public void setParent(MessageSet parent) {
        this.parent = parent;
    }
}
