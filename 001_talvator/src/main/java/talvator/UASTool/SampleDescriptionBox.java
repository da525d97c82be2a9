/*
 * Reads and writes the "stsd" sample-description box. This box has an 8-byte prefix holding a
 * version, flags and a child count, followed by child sample entries. parse takes in the prefix
 * and then hands the rest to open for child parsing; writeBox emits the header, the prefix and the
 * children in that order.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;

public class SampleDescriptionBox extends Mp4Atom implements VersionedItem {
    public static final String TYPE = "stsd";
    private int flags;
    private int version;

    public SampleDescriptionBox() {
        super(TYPE);
    }

    /**
     * Returns the first child of type SampleEntryBase, or null when there is none.
     */
    public SampleEntryBase getFirstSampleEntry() {
        Iterator<SampleEntryBase> it = findMessages(SampleEntryBase.class).iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    @Override
    public long getSize() {
        // The extra 8 covers the version, flags and count prefix. For example, with computeSize
        // 100, size becomes 108 and the result is 116 with the short header.
        long size = 8 + computeSize();
        // A 16-byte header is used when largeSize is set or when the total would reach 2^32, since
        // that no longer fits the short header's size field.
        return size + ((this.largeSize || 8 + size >= 4294967296L) ? 16 : 8);
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(buildHeader());
        ByteBuffer allocate = ByteBuffer.allocate(8);
        ByteBufferWriter.putUInt8(allocate, this.version);
        ByteBufferWriter.putUInt24(allocate, this.flags);
        // The count is written from the current number of children, not from the value read during
        // parsing.
        ByteBufferWriter.putUInt32(allocate, getMessages().size());
        // Rewinding is needed because the puts advanced the position to 8. Without it, the write
        // would send no bytes.
        writableByteChannel.write((ByteBuffer) ((Buffer) allocate).rewind());
        writeTo(writableByteChannel);
    }

    @Override
    public void parse(BoxSource boxSource, ByteBuffer byteBuffer, long contentSize, BoxParser boxParser) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(8);
        // The last 4 bytes hold the child count, which is read but not kept; writeBox recomputes
        // it.
        boxSource.read(allocate);
        ((Buffer) allocate).rewind();
        this.version = Mp4Reader.readUInt8(allocate);
        this.flags = Mp4Reader.readUInt24(allocate);
        // The 8 prefix bytes just consumed are subtracted so that open reads only the children.
        open(boxSource, contentSize - 8, boxParser);
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }
}
