package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * A box whose content a subclass reads and writes as one buffer: {@link #parseDetails} reads it
 * when the box is parsed, {@link #getContentSize} and {@link #getContent} write it back. Content
 * bytes that parseDetails leaves unread are kept and written back unchanged.
 */
public abstract class BaseBox2 implements Box {
    protected String type;
    private MessageSet parent;
    private long offset;
    private boolean largeBox;
    private ByteBuffer trailing;

    protected BaseBox2(String type) {
        this.type = type;
    }

    /** Number of bytes {@link #getContent} writes. */
    protected abstract long getContentSize();

    /** Writes the content (without the box header). */
    protected abstract void getContent(ByteBuffer byteBuffer);

    /** Reads the content (without the box header). */
    protected abstract void parseDetails(ByteBuffer content);

    @Override
    public void parse(BoxSource source, ByteBuffer header, long contentSize, BoxParser parser) throws IOException {
        offset = source.position() - header.remaining();
        largeBox = header.remaining() == 16;
        ByteBuffer content = ByteBuffer.allocate(BoxHeaderSize.toInt(contentSize));
        while (content.hasRemaining() && source.read(content) > 0) {
            // read until full or end
        }
        ((Buffer) content).rewind();
        parseDetails(content);
        trailing = content.hasRemaining() ? content.slice() : null;
    }

    @Override
    public long getSize() {
        long size = getContentSize() + (trailing == null ? 0 : trailing.limit());
        return size + (largeBox || size + 8 >= 0x100000000L ? 16 : 8);
    }

    protected ByteBuffer getHeader() {
        long size = getSize();
        ByteBuffer header;
        if (largeBox || size >= 0x100000000L) {
            header = ByteBuffer.allocate(16);
            ByteBufferWriter.putUInt32(header, 1);
            header.put(FourCcCodec.toBytes(getType()));
            ByteBufferWriter.putUInt64(header, size);
        } else {
            header = ByteBuffer.allocate(8);
            ByteBufferWriter.putUInt32(header, size);
            header.put(FourCcCodec.toBytes(getType()));
        }
        ((Buffer) header).rewind();
        return header;
    }

    @Override
    public void writeBox(WritableByteChannel channel) throws IOException {
        channel.write(getHeader());
        ByteBuffer content = ByteBuffer.allocate(BoxHeaderSize.toInt(getContentSize()));
        getContent(content);
        ((Buffer) content).rewind();
        channel.write(content);
        if (trailing != null) {
            channel.write((ByteBuffer) ((Buffer) trailing.duplicate()).rewind());
        }
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public String getType() {
        return type;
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
