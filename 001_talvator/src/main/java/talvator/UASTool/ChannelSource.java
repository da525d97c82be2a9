package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A {@link BoxSource} over a file channel; map gives memory-mapped, read-only regions.
 */
public class ChannelSource implements BoxSource {
    private final FileChannel channel;

    public ChannelSource(FileChannel channel) {
        this.channel = channel;
    }

    @Override
    public synchronized int read(ByteBuffer dst) throws IOException {
        return channel.read(dst);
    }

    @Override
    public synchronized long size() throws IOException {
        return channel.size();
    }

    @Override
    public synchronized long position() throws IOException {
        return channel.position();
    }

    @Override
    public synchronized void position(long newPosition) throws IOException {
        channel.position(newPosition);
    }

    @Override
    public synchronized long transferTo(long position, long count, WritableByteChannel target) throws IOException {
        return channel.transferTo(position, count, target);
    }

    @Override
    public synchronized ByteBuffer map(long position, long size) throws IOException {
        return channel.map(FileChannel.MapMode.READ_ONLY, position, size);
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @Override
    public String toString() {
        return "ChannelSource[" + channel + "]";
    }
}
