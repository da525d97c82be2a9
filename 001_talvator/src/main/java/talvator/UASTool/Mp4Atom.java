package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class Mp4Atom extends ContainerBox implements Box {

    protected String type;
    protected boolean largeSize;
    private long offset;
    MessageSet parent;

    public Mp4Atom(String atom) {
        this.type = atom;
    }

    @Override
    public void open(BoxSource s, long contentBytes, BoxParser b) throws IOException {
        this.source = s;
        // The box starts at the content start minus the header size
        this.dataStart = s.position();
        // The header is 16 bytes when the box is flagged large or content + 8 reaches 2^32. For
        // example, 100 content bytes starting at position 108 give mediaStart 100.
        this.mediaStart = this.dataStart
                - (largeSize || contentBytes + 8 >= 0x100000000L ? 16 : 8);
        // The content is skipped without being read, and dataEnd is the first position after the
        // box.
        this.source.position(this.source.position()+contentBytes); // jump over the box contents
        this.dataEnd = this.source.position();
        this.parser = b;
    }

    protected ByteBuffer buildHeader() {

        ByteBuffer header;
        // The 32-bit form needs the total size, header included, below 2^32.
        if (!largeSize && getSize() < 0x100000000L) {
            // Only the first four bytes of type are written, so type needs at least four bytes.
            header = ByteBuffer.wrap(new byte[] { 0, 0, 0, 0, type.getBytes()[0], type.getBytes()[1], type.getBytes()[2], type.getBytes()[3]});
            ByteBufferWriter.putUInt32(header, getSize());
        } else {
            // 64-bit size header, used when flagged or when the box is 4 GB or larger
            header = ByteBuffer.wrap(new byte[] {
            0, 0, 0, 1, type.getBytes()[0], type.getBytes()[1], type.getBytes()[2], type.getBytes()[3],
            0, 0, 0, 0, 0, 0, 0, 0
        });
            ((Buffer) header).position(8);
            // A size field of 1 in the first four bytes marks the 64-bit size stored in bytes 8 to
            // 15.
            ByteBufferWriter.putUInt64(header, getSize());
        }
        ((Buffer) header).rewind();
        return header;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getSize() {
        final long contentSize = computeSize();
        // Header is 16 bytes when flagged large or when the box does not fit in 32 bits
        return contentSize + (largeSize || contentSize + 8 >= 0x100000000L ? 16 : 8);
    }
    
    @Override
    public long getOffset() {
        return this.offset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageSet getParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeBox(WritableByteChannel out) throws IOException {
        out.write(buildHeader());
        writeTo(out);
    }

    @Override
    public void parse(BoxSource s, ByteBuffer first8, long contentSize, BoxParser b) throws IOException {
        // The header bytes were already consumed, so the box starts that many bytes before the
        // current position.
        this.offset = s.position() - first8.remaining(); // will be immediately before current position
        // A 16-byte header means the 64-bit size form was used.
        this.largeSize = first8.remaining() == 16; // Were we switched to 64bit or 32bit box size?
        this.open(s, contentSize, b);
    }

    @Override
    public void setParent(MessageSet parent) {
        this.parent = parent;
    }
    
}
