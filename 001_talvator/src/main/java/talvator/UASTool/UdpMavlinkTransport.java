package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * MAVLink over UDP. As a server (local port only) it answers whoever sends to it; as a client it
 * also sends to the given remote host(s) and port, so the vehicle learns where the ground station
 * is from the first heartbeat. One receive thread hands datagrams to handleReceivedBytes.
 */
public class UdpMavlinkTransport extends MavlinkTransport {
    private static final String TAG = "UdpMavlinkTransport";

    protected final int localPort;
    protected final List<InetSocketAddress> remotes = new ArrayList<>();
    protected DatagramSocket socket;
    private Thread receiveThread;
    private volatile boolean running;

    /**
     * Server mode: listens on localPort (0 picks a free port) and replies to each sender.
     */
    public UdpMavlinkTransport(int localPort) {
        this.localPort = localPort;
        startConnection();
    }

    /**
     * Client mode: listens on localPort and also sends to host:remotePort.
     */
    public UdpMavlinkTransport(int localPort, String host, int remotePort) {
        this.localPort = localPort;
        addRemote(host, remotePort);
        startConnection();
    }

    /**
     * Sends as system mavlinkId to each host on port, from a free local port.
     */
    public UdpMavlinkTransport(int mavlinkId, String[] hosts, int port) {
        this.localPort = 0;
        this.sysId = mavlinkId;
        for (String h : hosts) {
            addRemote(h, port);
        }
        startConnection();
    }

    private void addRemote(String host, int port) {
        try {
            remotes.add(new InetSocketAddress(parseIpAddress(host), port));
        } catch (IOException e) {
            Log.e(TAG, "Bad remote address " + host, e);
        }
    }

    private void startConnection() {
        try {
            connect();
        } catch (IOException e) {
            Log.e(TAG, "Could not open UDP port " + localPort, e);
        }
    }

    /**
     * The local port actually bound, or -1 before connecting.
     */
    public int getLocalPort() {
        DatagramSocket s = socket;
        return s == null ? -1 : s.getLocalPort();
    }

    @Override
    public synchronized void connect() throws IOException {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(localPort));
        } catch (SocketException e) {
            socket = null;
            throw e;
        }
        running = true;
        receiveThread = new Thread(this::receiveLoop, TAG);
        receiveThread.setDaemon(true);
        receiveThread.start();
        if (heartbeatTimer != null) {
            heartbeatTimer.start();
        }
    }

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
        while (running) {
            DatagramSocket s = socket;
            if (s == null) {
                break;
            }
            try {
                datagram.setLength(buffer.length);
                s.receive(datagram);
                handleReceivedBytes(buffer, datagram.getLength(), datagram.getAddress(), datagram.getPort());
            } catch (IOException e) {
                if (running) {
                    Log.d(TAG, "receive failed", e);
                }
            }
        }
    }

    /**
     * Subclasses may route packets themselves; the default parses them into channels.
     */
    protected void handleReceivedBytes(byte[] buffer, int numBytesRead, InetAddress address, int port) {
        parseBytes(buffer, numBytesRead, address, port);
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public OutputStream getOutputStream() {
        return null;
    }

    @Override
    public boolean isConnected() {
        DatagramSocket s = socket;
        return s != null && !s.isClosed();
    }

    /**
     * A packet stamped with an address goes there; otherwise it goes to every configured remote
     * and every channel heard from.
     */
    @Override
    public void sendPacket(MAVLinkPacket packet) throws IOException {
        if (packet.address != null && packet.port > 0) {
            sendPacket(packet, packet.address, packet.port);
            return;
        }
        for (InetSocketAddress remote : remotes) {
            sendPacket(packet, remote.getAddress(), remote.getPort());
        }
        for (int i = 0; i < channels.size(); i++) {
            RadioEndpoint ep = channels.valueAt(i);
            if (ep != null && ep.address != null && ep.port > 0
                    && !remotes.contains(new InetSocketAddress(ep.address, ep.port))) {
                sendPacket(packet, ep.address, ep.port);
            }
        }
    }

    public void forwardPacket(MAVLinkPacket packet) throws IOException {
        sendPacket(packet);
    }

    public void sendPacket(MAVLinkPacket packet, InetAddress address, int port) throws IOException {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            return;
        }
        byte[] data = packet.encodePacket();
        s.send(new DatagramPacket(data, data.length, address, port));
    }

    @Override
    public void writeBytes(byte[] buffer, int size) throws IOException {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            return;
        }
        for (InetSocketAddress remote : remotes) {
            s.send(new DatagramPacket(buffer, size, remote.getAddress(), remote.getPort()));
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        super.close();
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
    }
}
