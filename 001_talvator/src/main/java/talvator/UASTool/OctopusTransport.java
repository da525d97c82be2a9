package talvator.UASTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * UDP link to an Octopus gimbal: receives on the listen port, and {@link #read()} hands out the
 * received bytes one at a time; {@link #write(byte[])} sends to the gimbal's address and port.
 */
public class OctopusTransport {
    private final InetAddress gimbalAddress;
    private final int sendPort;
    private DatagramSocket socket;
    private final byte[] receiveBuffer = new byte[2048];
    private byte[] pending = new byte[0];
    private int pendingPos;

    public OctopusTransport(int listenPort, InetAddress gimbalAddress, int sendPort) {
        this.gimbalAddress = gimbalAddress;
        this.sendPort = sendPort;
        try {
            socket = new DatagramSocket(listenPort);
            socket.setSoTimeout(1000);
        } catch (SocketException e) {
            socket = null;
        }
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public int getLocalPort() {
        DatagramSocket s = socket;
        return s == null ? -1 : s.getLocalPort();
    }

    /** The next received byte (0-255), or -1 once the socket is closed. */
    public int read() throws IOException {
        while (pendingPos >= pending.length) {
            DatagramSocket s = socket;
            if (s == null || s.isClosed()) {
                return -1;
            }
            DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            try {
                s.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                if (s.isClosed()) {
                    return -1;
                }
                throw e;
            }
            pending = Arrays.copyOf(packet.getData(), packet.getLength());
            pendingPos = 0;
        }
        return pending[pendingPos++] & 0xFF;
    }

    public void write(byte[] data) throws IOException {
        DatagramSocket s = socket;
        if (s == null || gimbalAddress == null) {
            throw new IOException("Octopus link not open");
        }
        s.send(new DatagramPacket(data, data.length, gimbalAddress, sendPort));
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
