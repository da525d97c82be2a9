/*
 * Adapts any ByteChannel to the ExtendedChannel interface. Plain read, write, close and isOpen
 * always pass straight through to the wrapped channel. The extended operations forward only when
 * the wrapped channel is itself an ExtendedChannel, and otherwise return neutral answers: zero
 * bytes, false, or nothing done.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;

public class ByteChannelWrapper implements ExtendedChannel {
    /**
     * Fixed at construction; every call below delegates to it.
     */
    private final ByteChannel channel;

    public ByteChannelWrapper(ByteChannel channel) {
        this.channel = channel;
    }

    /**
     * Accepts an ExtendedChannel directly; the extended calls below find it again through
     * instanceof checks on the field.
     */
    public ByteChannelWrapper(ExtendedChannel channel) {
        this.channel = channel;
    }

    @Override
    public int readMore(ByteBuffer buffer) throws IOException {
        // Stays 0 for a plain ByteChannel, meaning no extra bytes were read.
        int retval = 0;

        if (this.channel instanceof ExtendedChannel) {
            retval = ((ExtendedChannel) this.channel).readMore(buffer);
        }

        return retval;
    }

    @Override
    public boolean isNeedWrite() {
        return this.channel instanceof ExtendedChannel && ((ExtendedChannel) this.channel).isNeedWrite();
    }

    @Override
    public boolean isNeedRead() {
        return this.channel instanceof ExtendedChannel && ((ExtendedChannel) this.channel).isNeedRead();
    }

    @Override
    public void close() throws IOException {
        this.channel.close();
    }

    @Override
    public boolean isBlocking() {
        // SocketChannel is checked first so its own blocking mode is reported; any other channel
        // that is not extended reports false.
        boolean retval = false;

        if (this.channel instanceof SocketChannel) {
            retval = ((SocketChannel) this.channel).isBlocking();
        } else if (this.channel instanceof ExtendedChannel) {
            retval = ((ExtendedChannel) this.channel).isBlocking();
        }

        return retval;
    }

    @Override
    public boolean isOpen() {
        return this.channel.isOpen();
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        return this.channel.read(buffer);
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        return this.channel.write(buffer);
    }

    @Override
    public void writeMore() throws IOException {
        // Does nothing for plain channels, so callers need not check the type first.
        if (this.channel instanceof ExtendedChannel) {
            ((ExtendedChannel) this.channel).writeMore();
        }

    }
}
