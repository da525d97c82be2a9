package talvator.UASTool;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the SSH code: strings as UTF-8 bytes, byte array comparison and socket opening.
 */
final class StringCodec {
    static final byte[] EMPTY_BYTES = new byte[0];

    private StringCodec() {
    }

    /** The UTF-8 bytes of the string; null gives an empty array. */
    static byte[] toBytes(String text) {
        return text == null ? EMPTY_BYTES : text.getBytes(StandardCharsets.UTF_8);
    }

    static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Compares in constant time for arrays of equal length, so that key material leaks no timing. */
    static boolean arrayEquals(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }

    /** Opens a TCP connection; a timeout of 0 or less waits as long as the system does. */
    static Socket createSocket(String host, int port, int timeout) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), Math.max(timeout, 0));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
}
