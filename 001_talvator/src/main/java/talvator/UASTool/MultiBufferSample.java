package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * A sample made of several buffers written one after the other (length prefixes and NAL units,
 * say); the buffers are not copied.
 */
public class MultiBufferSample implements SampleEntryInfo {
    private final ByteBuffer[] buffers;

    public MultiBufferSample(ByteBuffer... buffers) {
        this.buffers = buffers;
    }

    @Override
    public long getSize() {
        long size = 0;
        for (ByteBuffer buffer : buffers) {
            size += buffer.remaining();
        }
        return size;
    }

    @Override
    public void writeTo(WritableByteChannel channel) throws IOException {
        for (ByteBuffer buffer : buffers) {
            ByteBuffer copy = buffer.duplicate();
            while (copy.hasRemaining()) {
                channel.write(copy);
            }
        }
    }

    @Override
    public ByteBuffer asByteBuffer() {
        ByteBuffer all = ByteBuffer.allocate(BoxHeaderSize.toInt(getSize()));
        for (ByteBuffer buffer : buffers) {
            all.put(buffer.duplicate());
        }
        ((Buffer) all).rewind();
        return all;
    }
}
