/*
 * Reads one box header from a BoxSource, builds the box through the subclass's createBox and
 * passes the rest of the box to box.parse. The header starts with a 32-bit size and a
 * four-character type. A size of 1 pulls in a 64-bit size, a size of 0 means the box runs to the
 * end of the source, and type uuid adds a 16-byte user type. The size passed on excludes every
 * header byte read here.
 */
package talvator.UASTool;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public abstract class BoxParser2 implements BoxParser {
    private static Logger LOGGER = Logger.getLogger(BoxParser2.class.getName());
    /**
     * Each thread gets its own 32-byte buffer, which fits the largest header: 8 bytes, 8 more for
     * a 64-bit size and 16 for a user type.
     */
    ThreadLocal<ByteBuffer> buffers = new ThreadLocal<ByteBuffer>() {
        protected ByteBuffer initialValue() {
            return ByteBuffer.allocate(32);
        }
    };

    public abstract Box createBox(
            String type,
            byte[]  userType,
            String parent);

    public Box parse(final BoxSource in, final MessageSet parent) throws IOException {

        long readSoFar;
        int bytesRead;
        byte[] userType;
        final long prevPos = in.position();

        ((Buffer) buffers.get()).rewind().limit(8);
        do {
            // read 8 bytes
            bytesRead = in.read(buffers.get()); // read box type
            if (bytesRead == 8) {
                ((Buffer) buffers.get()).rewind();

                long size = Mp4Reader.readUInt32(buffers.get());
                // Sizes 2 to 7 are too small to hold the header, so parsing stops by returning
                // null rather than throwing.
                if((size < 8) && (size > 1)) {
                    LOGGER.severe("Plausibility check failed: size < 8 (size = "+size+"). Stop parsing!");
                    return null;
                }

                String type = Mp4Reader.readFourCC(buffers.get());

                if (size == 1) {
                    // get more bytes
                    ((Buffer) buffers.get()).limit(16);
                    in.read(buffers.get());
                    ((Buffer) buffers.get()).position(8);
                    // The 64-bit value counts the whole box, so the 16 header bytes are taken off:
                    // 4096 gives 4080.
                    size = Mp4Reader.readUInt64(buffers.get()) - 16;
                } else if (size == 0) {
                    size = in.size() - in.position();
                } else {
                    // After reading the size and type, the limit is 8 and nothing remains, so 8 is
                    // taken off: a size of 100 leaves 92.
                    size -= (buffers.get().limit() - buffers.get().remaining()); // remaining bytes
                }

                if ("uuid".equals(type)) {
                    ((Buffer) buffers.get()).limit(buffers.get().limit() + 16);
                    in.read(buffers.get());
                    userType = new byte[16];

                    // Copies the 16 bytes that end at the buffer's position, whether they start at
                    // byte 8 or at byte 16 after a 64-bit size.
                    for (int i = buffers.get().position() - 16; i < buffers.get().position(); i++) {
                        userType[i - (buffers.get().position() - 16)] = buffers.get().get(i);
                    }
                    size -= 16;

                } else {
                    userType = null;
                }

                Box box = createBox(
                        type,
                        userType,
                        parent instanceof Box ? ((Box)parent).getType() : "");
                box.setParent(parent);
                ((Buffer) buffers.get()).rewind();
                box.parse(in, buffers.get(), size, this);
                return box;
            }
        } while (bytesRead >= 0);

        // If the source ends before a full header, the start position is restored before end of
        // file is signalled.
        in.position(prevPos);

        throw new EOFException();
    }
}
