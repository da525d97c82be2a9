/*
 * Adapts a SocketChannel to ChannelStream, forwarding reads, writes, address and port queries and
 * shutdowns to the channel or its socket. The constructor hands the channel to the superclass and
 * also keeps it typed here for those calls.
 */
package talvator.UASTool;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

class SocketChannelStream extends ChannelStream {

    SocketChannel channel;

    @Override
    public void shutdownInput2() {
        try {
            channel.socket().shutdownInput();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void shutdownOutput2() {
        try {
            channel.socket().shutdownOutput();
        } catch (Exception ignored) {

        }
    }

    @Override
    public int writeBuffers(ByteBuffer[] bufs) throws IOException {
        // The channel returns a long count; the cast truncates totals above Integer.MAX_VALUE.
        return (int)channel.write(bufs);
    }

    @Override
    public InetAddress getLocalAddress2() {
        return channel.socket().getLocalAddress();
    }

    @Override
    public int getLocalPort2() {
        return channel.socket().getLocalPort();
    }

    @Override
    public Object getSocket() {
        return channel.socket();
    }

    @Override
    public boolean isConnected() {
        return channel.isConnected();
    }

    @Override
    public SelectionKey register(Selector selector) throws ClosedChannelException {
        // Registration asks only for connect readiness, through the superclass helper.
        return super.registerForOps(selector, SelectionKey.OP_CONNECT);
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        // Returns -1 once the peer has closed its output, as SocketChannel does.
        return channel.read(dst);
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        return channel.write(src);
    }

    @Override
    public long read(ByteBuffer[] dsts) throws IOException {
        return channel.read(dsts);
    }

    @Override
    public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
        return channel.read(dsts, offset, length);
    }

    SocketChannelStream(SocketChannel socketChannel) throws  IOException {
        super(socketChannel);
        channel = socketChannel;
    }
}
