/*
 * Channel that connects to an X11 server over TCP at a host and port set through static setters.
 * run opens the socket, confirms the channel, and then loops, wrapping socket data in channel data
 * messages. onData handles data arriving from the peer. It buffers the first packet until the
 * whole connection setup is present, then compares its cookie with the session's fake cookie made
 * by sessionKeyHex. On a match it substitutes the key loaded by setKey and forwards the packet to
 * the server; on a mismatch it closes the channel. Later data is passed straight through.
 */
package talvator.UASTool;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

class TcpConnection extends BaseConnection {
    private static final int MAX_BUFFER = 128 * 1024;
    private static final int CHUNK_SIZE = 16 * 1024;
    private static final int CONNECT_TIMEOUT = 10000;
    private Socket socket = null;
    /**
     * Data buffered at the beginning of the X11 protocol to extract the cookie
     */
    private byte[] pending = new byte[0];
    /**
     * Stays true until the setup packet has been checked; until then onData only accumulates bytes
     * in pending.
     */
    private boolean firstPacket = true;
    /* Cache of fake X11 cookies per session */
    private static Hashtable keyCache = new Hashtable();
    private static Hashtable hexCache = new Hashtable();
    private static byte[] HEX_DIGITS = new byte[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /* Hex digits of the real X11 cookie */
    private static byte[] keyBytes;
    /**
     * The real 16-byte cookie decoded by setKey; while it is null, a matching fake cookie is
     * forwarded unchanged.
     */
    static byte[] key;
    private static String host = "127.0.0.1";
    private static int port = 6000;

    TcpConnection() {
        setMaxBufferSize(MAX_BUFFER);
        setBufferSize(MAX_BUFFER);
        setChunkSize(CHUNK_SIZE);
        type = StringCodec.toBytes("x11");
        connected = true;
    }

    /**
     * Returns pending followed by the new bytes and makes that array the new pending. With 4
     * pending bytes and length 6, the new bytes land at index 4 and the old ones at 0..3.
     */
    private byte[] appendBuffer(byte[] data, int offset, int length) {
        byte[] tmp = new byte[pending.length + length];
        System.arraycopy(data, offset, tmp, pending.length, length);
        if (pending.length > 0)
            System.arraycopy(pending, 0, tmp, 0x00, pending.length);
        pending = tmp;
        return tmp;
    }

    private static boolean equalBytes(byte[] buf1, byte[] buf2) {
        if (buf1.length != buf2.length) {
            return false;
        }
        for (int i = 0; i < buf1.length; i++) {
            if (buf1[i] != buf2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the fake X11 cookie of the session as hex digits, creating it if needed
     */
    static byte[] sessionKeyHex(ChannelRequest c) {
        // Makes the 16 random bytes once per session, under the random object's lock, and later
        // calls return the same hex array. Each byte becomes two lowercase digits, high nibble
        // first, so 0xA7 becomes 'a','7'.
        synchronized (hexCache) {
            byte[] key = (byte[]) hexCache.get(c);
            if (key == null) {
                Random random = ChannelRequest.random;
                byte[] tmp = new byte[16];

                synchronized (random) {
                    random.write(tmp, 0, 16);
                }

                keyCache.put(c, tmp);
                key = new byte[32];
                for (int i = 0; i < 16; i++) {
                    int x = (tmp[i] >>> 4) & 0x0f;
                    key[i * 2] = HEX_DIGITS[x];
                    x = tmp[i] & 0x0f;
                    key[i * 2 + 1] = HEX_DIGITS[x];
                }
                hexCache.put(c, key);
            }
            return key;
        }
    }

    static void clearSession(ChannelRequest c) {
        synchronized (hexCache) {
            hexCache.remove(c);
            keyCache.remove(c);
        }
    }

    /**
     * Only lowercase digits map to a value; any other byte, including 'A', returns 0.
     */
    static int hexNibble(byte data) {
        for (int i = 0; i < HEX_DIGITS.length; i++) {
            if (HEX_DIGITS[i] == data) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Convert key string (hex-digits) to a byte array
     */
    static void setKey(String data) {
        // Pairs of hex digits form each byte, so "a7" gives 0xA7. The string needs at least 32
        // bytes, otherwise ArrayIndexOutOfBoundsException is thrown.
        keyBytes = StringCodec.toBytes(data);
        key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) ((hexNibble(keyBytes[2 * i]) << 4) & 0xf0);
            key[i] |= (byte) (hexNibble(keyBytes[2 * i + 1]) & 0x0f);
        }
    }

    /**
     * Set the host to connect to.
     */
    static void setHost(String newHost) {
        host = newHost;
    }

    /**
     * Set the port to connect to.
     */
    static void setPort(int newPort) {
        port = newPort;
    }

    @Override
    void onData(byte[] data, int start, int length) throws IOException {
        /* X11 cookie */
        if (firstPacket) {
            ChannelRequest c;
            try {
                c = getSession();
            } catch (ChannelException e) {
                throw new IOException(e.toString());
            }
            byte[] newPacket = appendBuffer(data, start, length);
            /* more data needed */
            if (newPacket.length < 10) {
                return;
            }

            // In the X11 connection setup, bytes 6-7 hold the authorization name length and bytes
            // 8-9 the authorization data length. Both are read big-endian first.
            int i = ((newPacket[6] & 0xff) * 256) + (newPacket[7] & 0xff);
            int j = ((newPacket[8] & 0xff) * 256) + (newPacket[9] & 0xff);

            // Byte 0 gives the client byte order: 0x42 means most significant byte first, 0x6c
            // means least significant first. For 0x6c the lengths are swapped, so bytes 12 00 read
            // as 0x1200 become 0x0012, which is 18.
            if ((newPacket[0] & 0xff) == 0x42) {
                /* do nothing -> most significant byte first */
            } else if ((newPacket[0] & 0xff) == 0x6c) {
                /* least significant byte first -> change endianness*/
                i = (i << 8) & 0x0000ff00 | (i >>> 8) & 0x000000ff;
                j = (j << 8) & 0x0000ff00 | (j >>> 8) & 0x000000ff;
            }

            // k pads the name to a multiple of 4 bytes: with i = 18, k = 2, so the cookie starts
            // at 12 + 18 + 2 = 32.
            int k = ((-i) & 0x03);
            // Returns until the whole header, padded name and cookie have arrived; later calls
            // append to pending and parse again.
            if (newPacket.length < 12 + i + k + j) {
                return;
            }

            /* Compare cookie */
            byte[] cookie = new byte[j];
            System.arraycopy(newPacket, 12 + i + k, cookie, 0, j);
            byte[] faked_cookie;

            synchronized (keyCache) {
                faked_cookie = (byte[]) keyCache.get(c);
            }

            // A session with no fake cookie, or a cookie that differs, leads to the channel being
            // closed. Setting thread to null also stops the read loop in run.
            if (faked_cookie != null && equalBytes(cookie, faked_cookie)) {
                if (key != null) {
                    System.arraycopy(key, 0, newPacket, 12 + i + k, j);
                }
            } else {
                /* We wont forward connections with false X11
                 * cookie. Cancel Channel. */
                thread = null;
                sendEof();
                io.closeStreams();
                disconnect();
                pending = null;
                return;
            }

            /* Sending connection-request to X-server */
            firstPacket = false;
            // Forwards the entire buffered packet, including bytes that arrived in earlier calls,
            // with the cookie replaced.
            io.writePrimary(newPacket, 0, newPacket.length);
            /* Clear the buffer */
            pending = null;
            return;
        }
        io.writePrimary(data, start, length);
    }

    @Override
    public void run() {
        try {
            // Any failure while connecting or confirming sends an open failure with code 1 and
            // disconnects before the loop starts.
            socket = StringCodec.createSocket(host, port, CONNECT_TIMEOUT);
            socket.setTcpNoDelay(true);
            io = new IoStreams();
            io.setInputStream(socket.getInputStream());
            io.setPrimaryOutput(socket.getOutputStream());
            sendOpenConfirmation();
        } catch (Exception e) {
            sendOpenFailure(1);
            closed = true;
            disconnect();
            return;
        }

        // The loop runs while thread is non-null, so onData can stop it by clearing this field.
        thread = Thread.currentThread();

        PacketBuffer buffer = new PacketBuffer(remotePacketSize);
        ChannelRequestData message = new ChannelRequestData(buffer);
        while ((thread != null) && (io != null) && (io.inputStream != null)) {
            try {
                // Data is read into the buffer starting at offset 14, and the last 84 bytes are
                // left out of the read.
                int n = io.inputStream.read(buffer.buf, 14, buffer.buf.length - (14 + 84));
                // End of stream, or a read of zero bytes, sends EOF and ends the loop.
                if (n <= 0) {
                    sendEof();
                    break;
                }

                if (closed) {
                    break;
                }

                message.reset();
                /* channel data message */
                buffer.writeByte((byte) 94);
                buffer.writeInt(recipient);
                buffer.writeInt(n);
                // The n payload bytes are already in the buffer from the read, so the write
                // position only moves past them.
                buffer.advanceWritePos(n);
                getSession().write(message, this, n);
            } catch (Exception e) {
                break;
            }
        }
        disconnect();
    }
}
