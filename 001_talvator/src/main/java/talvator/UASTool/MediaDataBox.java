/*
 * Box of type "mdat" that records where its bytes lie in a BoxSource instead of loading them.
 * parse notes the offset and size and skips the source past the content. writeBox later copies
 * that range, header included, from the same source in bounded chunks.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Logger;

public final class MediaDataBox implements Box {
    public static final String TYPE = "mdat";

    private static Logger LOGGER = Logger.getLogger(MediaDataBox.class.getName());

    MessageSet parent;

    private BoxSource dataSource;

    private long offset;
    private long size;
    boolean loaded = false;

    @Override
    public long getSize() {
        return size;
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
    public String getType() {
        return TYPE;
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        copyData(dataSource, offset, size, writableByteChannel);
    }

    private static void copyData(BoxSource dataSource, long srcPos, long length, WritableByteChannel target) throws IOException {
        long effectiveCount = 0;
        while (effectiveCount < length) {
            // Each transferTo moves at most 64 MiB minus 32 KiB, and the loop adds the count
            // actually moved until length is reached.
            effectiveCount += dataSource.transferTo(srcPos + effectiveCount, Math.min(64 * 1024 * 1024 - 32 * 1024, length - effectiveCount), target);
        }
    }

    @Override
    public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        // Backs up over the header's remaining bytes: position 108 with 8 remaining gives offset
        // 100. A contentSize of 1000 then gives size 1008 and leaves position at 1108.
        offset = dataSource.position() - header.remaining();
        this.dataSource = dataSource;
        size = header.remaining() + contentSize;
        dataSource.position((dataSource.position() + contentSize));
    }

    @Override
    public String toString() {
        return "MediaDataBox{" +
                "size=" + size +
                '}';
    }

    @Override
    public void setParent(MessageSet parent) {
        this.parent = parent;
    }
}
