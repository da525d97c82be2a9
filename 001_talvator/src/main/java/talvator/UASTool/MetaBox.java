/*
 * Container box of type "meta" whose payload opens with a one-byte version and a three-byte flags
 * field, followed by child boxes. parse reads those four bytes and then opens the children;
 * writeBox writes the box header, the four bytes and then the children.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public  class MetaBox extends Mp4Atom {
    public static final String META_TYPE = "meta";

    private int version;
    private int flags;

    public MetaBox() {
        super(META_TYPE);
    }

    /**
     * Returns 4, the number of bytes taken by the version and flags.
     */
    protected final long readHeader(ByteBuffer bb) {
        version = Mp4Reader.readUInt8(bb);
        flags = Mp4Reader.readUInt24(bb);
        return 4;
    }

    protected final void writeHeader(ByteBuffer bb) {
        ByteBufferWriter.putUInt8(bb, version);
        ByteBufferWriter.putUInt24(bb, flags);
    }

    @Override
    public long getSize() {
        long s = computeSize() + 4;
        // The 4 version/flag bytes count toward the payload. E.g. 100 bytes of children gives 104
        // plus an 8-byte header, 112. Payloads that with that header reach 2^32 need the 16-byte
        // header.
        return s + (largeSize || s + 8 >= 0x100000000L ? 16 : 8);
    }

    public int getFlags() {
        return flags;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeBox(WritableByteChannel sink) throws IOException {
        sink.write(buildHeader());
        // Sized for exactly the version and flags bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        writeHeader(buffer);
        // writeHeader leaves the position at 4, so the rewind is needed for the channel to write
        // those bytes and not an empty remainder.
        sink.write(buffer.rewind());
        writeTo(sink);
    }

    @Override
    public void parse(BoxSource source, ByteBuffer header, long boxSize, BoxParser parser) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(4);
        source.read(head);
        // Rewinds after the source has filled the buffer so readHeader starts at the version byte.
        head.rewind();
        readHeader(head);
        // The size handed on for the children leaves out the four version/flag bytes just
        // consumed.
        open(source, boxSize - 4, parser);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
