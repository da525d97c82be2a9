package talvator.UASTool;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * The bytes of an MP4 file (or of several files read as one) that boxes are parsed from: read at
 * a position like a channel, or map and copy regions of it directly.
 */
public interface BoxSource extends Closeable {
    /** Reads into dst at the current position; -1 at the end. */
    int read(ByteBuffer dst) throws IOException;

    long size() throws IOException;

    long position() throws IOException;

    void position(long newPosition) throws IOException;

    /** Copies up to count bytes from position to target; returns how many were copied. */
    long transferTo(long position, long count, WritableByteChannel target) throws IOException;

    /** The region's bytes, without moving the current position. */
    ByteBuffer map(long position, long size) throws IOException;

    @Override
    void close() throws IOException;
}
