package talvator.UASTool;

import java.io.IOException;

/**
 * An SSH channel of a session: its numbers on both sides, its window and packet sizes, the
 * streams it connects, and the reply state of its last request (-1 waiting, 0 failure,
 * 1 success).
 */
public abstract class BaseConnection implements Runnable {
    private static final int MSG_CHANNEL_OPEN_CONFIRMATION = 91;
    private static final int MSG_CHANNEL_OPEN_FAILURE = 92;
    private static final int MSG_CHANNEL_EOF = 96;
    private static final int MSG_CHANNEL_CLOSE = 97;

    private static int nextId = 0;

    final int id;
    int recipient = -1;
    byte[] type = StringCodec.toBytes("session");
    int localWindowMaxSize = 0x100000;
    int localWindowSize = localWindowMaxSize;
    int localMaxPacketSize = 0x4000;
    int remotePacketSize = 0x4000;
    /** Milliseconds a request waits for its reply; 0 means no waiting. */
    int timeout = 0;
    volatile int reply = 0;
    volatile boolean connected = false;
    volatile boolean closed = false;
    boolean eofSent = false;
    IoStreams io;
    Thread thread;
    private ChannelRequest session;

    protected BaseConnection() {
        synchronized (BaseConnection.class) {
            id = nextId++;
        }
        io = new IoStreams();
    }

    /** Data the peer sent on this channel. */
    abstract void onData(byte[] data, int start, int length) throws IOException;

    void setSession(ChannelRequest session) {
        this.session = session;
    }

    ChannelRequest getSession() throws ChannelException {
        if (session == null) {
            throw new ChannelException("session is not available");
        }
        return session;
    }

    int getRecipient() {
        return recipient;
    }

    void setRecipient(int recipient) {
        this.recipient = recipient;
    }

    boolean isConnected() {
        return session != null && connected;
    }

    boolean isClosed() {
        return closed;
    }

    void setMaxBufferSize(int size) {
        localWindowMaxSize = size;
    }

    void setBufferSize(int size) {
        localWindowSize = size;
    }

    void setChunkSize(int size) {
        localMaxPacketSize = size;
    }

    void sendOpenConfirmation() throws Exception {
        ChannelRequestData packet = newPacket(MSG_CHANNEL_OPEN_CONFIRMATION);
        packet.packet.writeInt(id);
        packet.packet.writeInt(localWindowSize);
        packet.packet.writeInt(localMaxPacketSize);
        getSession().write(packet);
    }

    void sendOpenFailure(int reasonCode) {
        try {
            ChannelRequestData packet = newPacket(MSG_CHANNEL_OPEN_FAILURE);
            packet.packet.writeInt(reasonCode);
            packet.packet.writeAll(StringCodec.toBytes("open failed"));
            packet.packet.writeAll(StringCodec.EMPTY_BYTES);
            getSession().write(packet);
        } catch (Exception ignored) {
            // the peer learns of the failure when the session ends
        }
    }

    /** Tells the peer that no more data comes on this channel; sent once, and only in a session. */
    void sendEof() throws IOException {
        if (closed || eofSent || session == null) {
            return;
        }
        eofSent = true;
        session.write(newPacket(MSG_CHANNEL_EOF));
    }

    /** Closes the channel and its streams; the peer is told when the session is still there. */
    void disconnect() {
        if (closed) {
            return;
        }
        closed = true;
        connected = false;
        try {
            if (session != null) {
                session.write(newPacket(MSG_CHANNEL_CLOSE));
            }
        } catch (Exception ignored) {
            // closing anyway
        }
        thread = null;
        if (io != null) {
            io.closeStreams();
        }
    }

    private ChannelRequestData newPacket(int messageType) {
        PacketBuffer buffer = new PacketBuffer(100);
        ChannelRequestData packet = new ChannelRequestData(buffer);
        packet.reset();
        buffer.writeByte((byte) messageType);
        buffer.writeInt(recipient);
        return packet;
    }
}
