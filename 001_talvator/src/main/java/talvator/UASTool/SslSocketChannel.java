package talvator.UASTool;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLSession;

/**
 * TLS over a socket channel through an SSLEngine. The handshake moves on inside read and write as
 * far as the socket allows; until it is done both return 0. The engine's long tasks run on the
 * given executor.
 */
public class SslSocketChannel implements ExtendedChannel {
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    private final SocketChannel channel;
    private final SSLEngine engine;
    private final ExecutorService executor;
    private final SelectionKey key;
    /** Ciphertext read from the socket, not yet unwrapped (fill mode). */
    private final ByteBuffer netIn;
    /** Ciphertext not yet written to the socket (drain mode). */
    private final ByteBuffer netOut;
    /** Plaintext unwrapped, not yet read (drain mode). */
    private final ByteBuffer appIn;
    private boolean endOfStream;

    public SslSocketChannel(SocketChannel channel, SSLEngine engine, ExecutorService executor, SelectionKey key)
            throws IOException {
        this.channel = channel;
        this.engine = engine;
        this.executor = executor;
        this.key = key;
        SSLSession session = engine.getSession();
        netIn = ByteBuffer.allocate(session.getPacketBufferSize());
        netOut = ByteBuffer.allocate(session.getPacketBufferSize());
        netOut.flip();
        appIn = ByteBuffer.allocate(session.getApplicationBufferSize());
        appIn.flip();
        engine.beginHandshake();
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        if (!appIn.hasRemaining()) {
            if (!handshake() || !unwrap()) {
                return endOfStream && !appIn.hasRemaining() ? -1 : 0;
            }
        }
        int n = Math.min(appIn.remaining(), dst.remaining());
        ByteBuffer part = appIn.duplicate();
        part.limit(part.position() + n);
        dst.put(part);
        appIn.position(appIn.position() + n);
        return n;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        if (!handshake()) {
            return 0;
        }
        int before = src.remaining();
        wrap(src);
        return before - src.remaining();
    }

    /** Moves the handshake on; true once it is finished. */
    private boolean handshake() throws IOException {
        while (true) {
            if (!flush()) {
                return false;
            }
            switch (engine.getHandshakeStatus()) {
                case NEED_TASK:
                    runTasks();
                    break;
                case NEED_WRAP:
                    wrap(EMPTY);
                    break;
                case NEED_UNWRAP:
                    if (!unwrap()) {
                        return false;
                    }
                    break;
                default:
                    return true;
            }
        }
    }

    /** Unwraps one record, reading the socket while the engine needs more; false if none came. */
    private boolean unwrap() throws IOException {
        appIn.compact();
        try {
            while (true) {
                netIn.flip();
                SSLEngineResult result = engine.unwrap(netIn, appIn);
                netIn.compact();
                if (result.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                    if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                        endOfStream = true;
                    }
                    return result.getStatus() != SSLEngineResult.Status.CLOSED || result.bytesProduced() > 0;
                }
                int n = channel.read(netIn);
                if (n < 0) {
                    endOfStream = true;
                }
                if (n <= 0) {
                    return false;
                }
            }
        } finally {
            appIn.flip();
        }
    }

    private void wrap(ByteBuffer src) throws IOException {
        netOut.compact();
        engine.wrap(src, netOut);
        netOut.flip();
        flush();
    }

    /** Writes pending ciphertext; true when none is left. */
    private boolean flush() throws IOException {
        while (netOut.hasRemaining()) {
            if (channel.write(netOut) == 0) {
                if (key != null && key.isValid()) {
                    key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                }
                return false;
            }
        }
        return true;
    }

    private void runTasks() throws IOException {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            try {
                executor.submit(task).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("TLS task interrupted");
            } catch (ExecutionException e) {
                throw new IOException(e.getCause());
            }
        }
    }

    @Override
    public boolean isNeedWrite() {
        return netOut.hasRemaining() || engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP;
    }

    @Override
    public void writeMore() throws IOException {
        write(EMPTY);
    }

    @Override
    public boolean isNeedRead() {
        return appIn.hasRemaining() || netIn.position() > 0;
    }

    @Override
    public int readMore(ByteBuffer buffer) throws IOException {
        return read(buffer);
    }

    @Override
    public boolean isBlocking() {
        return channel.isBlocking();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    /** Sends the TLS close notice as far as the socket takes it, then closes the socket. */
    @Override
    public void close() throws IOException {
        try {
            engine.closeOutbound();
            if (flush()) {
                wrap(EMPTY);
            }
        } finally {
            channel.close();
        }
    }
}
