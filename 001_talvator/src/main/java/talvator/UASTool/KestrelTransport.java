package talvator.UASTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * UDP link to a Kestrel autopilot. Multicast: joins the group (on the named network interface when
 * one is given) and sends to it. Unicast: listens on the port and answers the address the last
 * datagram came from. {@link #read()} hands the received bytes out one at a time.
 */
public class KestrelTransport {
    private static final int RECEIVE_TIMEOUT_MS = 1000;

    private final String group;
    private final int port;
    private final String adapter;

    private DatagramSocket socket;
    private SocketAddress peer;
    private final byte[] receiveBuffer = new byte[4096];
    private byte[] pending = new byte[0];
    private int pendingPos;

    /** Multicast on the default interface. */
    public KestrelTransport(String group, int port) {
        this(group, port, null);
    }

    /** Multicast on the interface named adapter (null: the default one). */
    public KestrelTransport(String group, int port, String adapter) {
        this.group = group;
        this.port = port;
        this.adapter = adapter;
        open();
    }

    /** Unicast on a local port. */
    public KestrelTransport(int port) {
        this(null, port, null);
    }

    private synchronized void open() {
        try {
            if (group == null) {
                socket = new DatagramSocket(port);
            } else {
                MulticastSocket ms = new MulticastSocket(port);
                socket = ms;
                InetAddress address = InetAddress.getByName(group);
                NetworkInterface nif = adapter == null || adapter.isEmpty() ? null : NetworkInterface.getByName(adapter);
                if (address.isMulticastAddress()) {
                    ms.joinGroup(new InetSocketAddress(address, port), nif);
                }
                peer = new InetSocketAddress(address, port);
            }
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        } catch (IOException e) {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public int getLocalPort() {
        DatagramSocket s = socket;
        return s == null ? -1 : s.getLocalPort();
    }

    /** Closes and reopens the socket, dropping any bytes not yet read. */
    public void resetConnection() throws IOException {
        close();
        pending = new byte[0];
        pendingPos = 0;
        open();
    }

    /** The next received byte (0-255), or -1 once the link is closed. */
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
            if (group == null) {
                peer = packet.getSocketAddress();
            }
            pending = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
            pendingPos = 0;
        }
        return pending[pendingPos++] & 0xFF;
    }

    public void write(byte[] data) throws IOException {
        DatagramSocket s = socket;
        SocketAddress to = peer;
        if (s == null || to == null) {
            throw new IOException("Kestrel link has no peer yet");
        }
        s.send(new DatagramPacket(data, data.length, to));
    }

    public synchronized void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
