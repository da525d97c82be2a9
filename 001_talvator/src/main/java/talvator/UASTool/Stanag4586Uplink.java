/*
 * Sends queued byte-array commands as UDP datagrams to a configured host and port. Producers call
 * enqueue or enqueueAll from any thread, and configure sets the destination. run, on its own
 * thread, takes one command at a time while holding the object's lock, creates the socket on first
 * use and sends each command. stop or close end the loop, after which the socket is closed and any
 * unsent commands are discarded.
 */
package talvator.UASTool;

import android.text.TextUtils;

import com.galdetix.comms.NetworkManagerLite;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Processes messages to be sent to the payload.
 */
public class Stanag4586Uplink
        implements Runnable, AutoCloseable {
    private static final String LOG_TAG = "Stanag4586Uplink";

    /**
     * Unbounded, so add never blocks; a null element throws, and the catch blocks log it.
     */
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    /**
     * Volatile so a stop from another thread is seen by the run loop without taking the lock.
     */
    private volatile boolean stopped = false;
    private String destinationHost = null;
    private int destinationPort = 0;
    private String interfaceName = null;

    private MulticastSocket socket;

    private final PacketRecorder recorder =
            new PacketRecorder("stanag4586out");

    public Stanag4586Uplink() {
        // Packet recording starts disabled.
        this.recorder.setEnabled(false);
    }

    private NetworkInterface findNetworkInterface(final String intfName) {
        // Keeps the last matching entry, so among duplicates the later one wins; returns null when
        // none match, which run treats as binding to any interface.
        NetworkManagerLite.a match = null;
        for (NetworkManagerLite.a intf : (List<NetworkManagerLite.a>) (List) NetworkManagerLite.a())
            if (intf.d().equals(intfName))
                match = intf;
        NetworkInterface nic = null;
        if (match != null)
            nic = match.b();
        return nic;
    }

    /**
     * Adds the given requests to be processed by the payload.
     * @param requests the requests to be enqueued
     */
    public void enqueueAll(LinkedBlockingQueue<byte[]> requests) {
        try {
            this.queue.addAll(requests);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error adding requests to queue", e);
        }
    }

    @Override
    public void close() {
        this.stopped = true;
    }

    public void enqueue(byte[] command) {
        try {
            this.queue.add(command);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error adding request to queue", e);
        }
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Closing the socket forces run to build a new one with the new interface and multicast
     * settings on its next send; because run holds the same lock, this call waits until the
     * current iteration ends.
     */
    public synchronized void configure(String destinationHost, int destinationPort,
            String interfaceName) {
        this.destinationHost = destinationHost;
        this.destinationPort = destinationPort;
        this.interfaceName = interfaceName;
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            // The lock covers each whole iteration, including the poll of up to 100 ms, so
            // configure can only run between iterations.
            synchronized (this) {
                if (this.stopped) {
                    break;
                }
                byte[] command;
                try {
                    // The timeout lets the loop recheck stopped at least every 100 ms while idle;
                    // an interrupt ends the loop.
                    command = this.queue.poll(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    break;
                }
                if (command == null) {
                    continue;
                }
                // A command taken before a destination is set is dropped, not put back on the
                // queue.
                if (TextUtils.isEmpty(this.destinationHost) ||
                        this.destinationPort == 0) {
                    continue;
                }
                try {
                    if (this.socket == null) {
                        this.socket = new MulticastSocket();
                        this.socket.setReuseAddress(true);
                        // Interface selection and a TTL of 12 apply only to multicast
                        // destinations; other destinations use the default interface.
                        if (NumberParser.isMulticastAddress(this.destinationHost)) {
                            NetworkInterface networkInterface = this
                                    .findNetworkInterface(this.interfaceName);
                            if (networkInterface != null) {
                                this.socket.setNetworkInterface(networkInterface);
                            } else {
                                Log.d(LOG_TAG, "destination - no network interface found for: "
                                        + this.interfaceName
                                        + " binding to any.");
                            }
                            this.socket.setTimeToLive(12);
                        }
                    }
                    InetAddress destination = NumberParser.toInetAddress(this.destinationHost);
                    DatagramPacket commandPacket = new DatagramPacket(command,
                            command.length, destination, this.destinationPort);
                    this.socket.send(commandPacket);
                    this.recorder.record(commandPacket);
                } catch (IOException e) {
                    // A failed send is logged and that command is lost; the loop carries on with
                    // the next one.
                    Log.e(LOG_TAG, "Error during command request", e);
                }
            }
        }
        // Reached on stop or interrupt; clearing the queue drops anything still pending.
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
        this.queue.clear();
    }
}
