package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UDP link to the configuration port of the gimbal's SLA video board. Packets are sent to the
 * board's address; what comes back is parsed with {@link SlaPacketParser} and handed to the
 * listeners on the receive thread.
 */
public class ConfigTransport implements Runnable {
    private static final String TAG = "ConfigTransport";
    /** Configuration port of the SLA board. */
    public static final int DEFAULT_PORT = 14001;

    public interface Listener {
        void onMessage(Checksum message);
    }

    private final InetAddress address;
    private final int port;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;
    private Thread thread;

    public ConfigTransport(InetAddress address) {
        this(address, DEFAULT_PORT);
    }

    public ConfigTransport(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            Log.e(TAG, "cannot open socket", e);
            return;
        }
        thread = new Thread(this, TAG);
        thread.start();
    }

    /** Sends the packet; does nothing before start() or without an address. */
    public void send(Checksum message) {
        DatagramSocket s = socket;
        if (s == null || address == null) {
            return;
        }
        byte[] out = message.toBytes();
        try {
            s.send(new DatagramPacket(out, out.length, address, port));
        } catch (IOException e) {
            Log.e(TAG, "send failed", e);
        }
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        thread = null;
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        SlaPacketParser parser = new SlaPacketParser();
        byte[] buf = new byte[1024];
        while (s != null && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            for (int i = 0; i < packet.getLength(); i++) {
                Checksum message = parser.pushByte(buf[i] & 0xFF);
                if (message != null) {
                    for (Listener l : listeners) {
                        l.onMessage(message);
                    }
                }
            }
        }
    }
}
