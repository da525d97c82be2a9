package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Listens to one multicast group on a port on its own thread. Each datagram goes to
 * {@link #onPacketReceived}; when nothing has arrived for {@link #TIMEOUT_MS} after traffic,
 * {@link #onReset()} reports the stream as lost. {@link #interrupt()} stops it.
 */
public abstract class MulticastReceiver extends Thread {
    private static final String TAG = "MulticastReceiver";
    public static final int TIMEOUT_MS = 5000;

    private final String group;
    private final int port;
    private volatile MulticastSocket socket;

    protected MulticastReceiver(String group, int port) {
        super(TAG + " " + group + ":" + port);
        this.group = group;
        this.port = port;
    }

    protected abstract void onPacketReceived(DatagramPacket packet);

    /** The stream stopped; by default nothing is done. */
    protected void onReset() {
    }

    @Override
    public void run() {
        boolean receiving = false;
        try (MulticastSocket s = new MulticastSocket(port)) {
            socket = s;
            InetAddress address = InetAddress.getByName(group);
            if (address.isMulticastAddress()) {
                s.joinGroup(new InetSocketAddress(address, port), null);
            }
            s.setSoTimeout(TIMEOUT_MS);
            byte[] buf = new byte[65535];
            while (!isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    if (receiving) {
                        receiving = false;
                        onReset();
                    }
                    continue;
                }
                receiving = true;
                onPacketReceived(packet);
            }
        } catch (IOException e) {
            if (!isInterrupted()) {
                Log.e(TAG, "listening to " + group + ":" + port + " failed", e);
            }
        } finally {
            socket = null;
        }
    }

    /** Stops listening: the socket is closed so a blocked receive returns. */
    @Override
    public void interrupt() {
        super.interrupt();
        MulticastSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
