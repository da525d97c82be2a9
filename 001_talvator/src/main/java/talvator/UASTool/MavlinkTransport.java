/*
 * Base for MAVLink links over streams. Subclasses supply connect, the input and output streams and
 * isConnected, while this class parses incoming bytes, keeps one RadioEndpoint per packet source
 * and sends heartbeats. A SocketListener thread reads the input stream into parseBytes, which
 * turns bytes into packets, registers a new MavlinkVehicle when an unknown source sends a
 * component-1 heartbeat, and queues packets. A consumer thread started in the constructor takes
 * each queued packet and hands it to the endpoint's ControllerContext and then to the
 * PacketListener. close stops the timer and both threads and shuts down every context.
 */
package talvator.UASTool;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Parser;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MavlinkTransport {
    public static enum TransportType {
        TCP, UDP, UDP_CLIENT, SERIAL, SDK, TLOG
    }

    private final static String TAG = "MavlinkTransport";
    protected Parser parser = new Parser();
    // defaults to UASTool
    protected int sysId = 255;
    /**
     * These static switches choose which parts of a packet's source feed computeHash. With the
     * defaults, address and sysid count but the port does not, so two ports on one host with the
     * same sysid share one channel.
     */
    protected static boolean hashAddress = true;
    protected static boolean hashPort = false;
    protected static boolean hashSysId = true;
    /**
     * Source stamped on packets that arrive through handleBytes: loopback with port 0.
     */
    InetSocketAddress defaultAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    /**
     * Maps the source hash to its endpoint. The consumer thread reads it under the instance lock,
     * which parseBytes also holds.
     */
    public SparseArray<RadioEndpoint> channels = new SparseArray<>();
    /**
     * Copied into each outgoing heartbeat. It is set from the isMavlink2 flag of the latest
     * heartbeat that opened a channel.
     */
    final AtomicBoolean mavlink2 = new AtomicBoolean(true);
    /**
     * Both flags are copied into each new vehicle's mode monitor, as enabled and requireGps
     * respectively.
     */
    public boolean primaryFlag = false;
    public boolean secondaryFlag = false;
    public String label;
    public String flightStack;

    /**
     * Each time the timer fires, a GCS heartbeat is built with the current sysId and MAVLink
     * version, and send failures are ignored.
     */
    protected HeartbeatTimer heartbeatTimer = new HeartbeatTimer(new Runnable() {
        @Override
        public void run() {
            msg_heartbeat msg = new msg_heartbeat();
            msg.compid = 190; // MAV_COMP_ID_MISSIONPLANNER
            msg.sysid = sysId;
            msg.type = 6; // MAV_TYPE_GCS
            msg.autopilot = 8; // MAV_AUTOPILOT_INVALID
            msg.system_status = 4; // MAV_STATE_ACTIVE;
            msg.base_mode = 0xc0;
            msg.custom_mode = 0;
            msg.mavlink_version = 3;
            msg.isMavlink2 = mavlink2.get();
            try {
                sendPacket(msg.pack());
            } catch (IOException e) {
                // we donot care about exceptions
            }
        }
    });

    /**
     * Wall-clock milliseconds of the latest parseBytes call, set before any of its bytes are
     * parsed.
     */
    protected long lastPacketTime;

    /**
     * Accepts only dotted four-part numeric strings and never resolves host names. A null or empty
     * string means loopback, and a part count other than four or a part that is not a number
     * throws UnknownHostException.
     */
    public static InetAddress parseIpAddress(String ipstring) throws UnknownHostException {
        byte[] bytes;
        InetAddress ipaddress = null;

        if (TextUtils.isEmpty(ipstring)) {
            ipaddress = InetAddress.getLoopbackAddress();
        } else {
            String[] parts = ipstring.split("\\.");
            if (parts.length != 4) {
                throw new UnknownHostException();
            }
            bytes = new byte[parts.length];

            try {
                for (int i = 0; i < parts.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(parts[i]);
                }
            } catch (Exception ex) {
                throw new UnknownHostException();
            }
            ipaddress = InetAddress.getByAddress(bytes);
        }
        return ipaddress;
    }

    /**
     * onPacket runs on the consumer thread for each queued packet. onNewConnection runs inside
     * parseBytes before the opening heartbeat is queued. onChannelRemoved runs when a timed-out
     * link comes back with a different autopilot or type.
     */
    public interface PacketListener {
        void onPacket(MAVLinkPacket packet);

        void onNewConnection(MAVLinkPacket packet, ControllerContext controllerContext);

        default void onChannelRemoved(int id){

        }
    }

    public abstract void connect() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    /**
     * Returns null both for an unknown id and for an endpoint that has no context.
     */
    public ControllerContext getDrone(int id) {
        RadioEndpoint endpoint = channels.get(id, null);
        return endpoint == null ? null : endpoint.context;
    }

    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * The entry is dropped before its context is shut down, so the consumer thread stops routing
     * to it; unknown ids are ignored.
     */
    public void removeChannel(int id) {
        RadioEndpoint endpoint = channels.get(id, null);
        channels.remove(id);
        if (endpoint != null && endpoint.context != null) {
            endpoint.context.shutdown();
        }
    }

    public abstract boolean isConnected();

    /**
     * Every byte read here is attributed to defaultAddress, so vehicles on such a transport are
     * told apart only by sysid.
     */
    protected void handleBytes(byte[] data, int length) {
        parseBytes(data, length, defaultAddress.getAddress(), defaultAddress.getPort());
    }

    /**
     * Feeds the parser one byte at a time. A finished packet is stamped with its source and hashed
     * into transportId, the channel key. An exception on any byte, such as a failed unpack or
     * queue put, is swallowed and parsing continues with the next byte.
     */
    protected synchronized void parseBytes(byte[] data, int length, InetAddress address, int port) {
        setLastPacketTime(System.currentTimeMillis());
        for (int i = 0; i < length; i++) {
            try {
                MAVLinkPacket packet = parser.mavlink_parse_char(data[i]);
                if (packet != null) {
                    packet.address = address;
                    packet.port = port;
                    packet.transportId = hashPacketSource(packet);
                    RadioEndpoint endpoint = channels.get(packet.transportId, null);
                    // A component-1 heartbeat on a timed-out link is compared with the stored
                    // autopilot and type. If either changed, the channel is removed, the listener
                    // is told and the packet is dropped, so the next heartbeat registers the
                    // source again.
                    if (packet.msgid == 0 && packet.compid == 1 && endpoint != null &&
                            endpoint.context != null && endpoint.context.isLinkTimedOut()) {
                        msg_heartbeat msg = (msg_heartbeat)packet.unpack();
                        if (endpoint.autopilot != msg.autopilot || endpoint.type != msg.type) {
                            // Autopilot or type changed. Clear the connection
                            removeChannel(packet.transportId);
                            if (packetListener != null) {
                                packetListener.onChannelRemoved(packet.transportId);
                            }
                            continue;
                        }
                    }

                    // if we do not have the component, start listening for heartbeat
                    if (endpoint != null && endpoint.autopilot >= 0 || packet.msgid != 0) {
                        packetQueue.put(packet);
                    } else {
                        // Only heartbeats from sources without a usable endpoint reach this
                        // branch; those from components other than 1 are dropped, so only
                        // component 1 opens a channel.
                        msg_heartbeat msg = (msg_heartbeat) packet.unpack();
                        if (packet.compid == 1) {
                            RadioEndpoint ep = new RadioEndpoint();
                            ep.address = address;
                            ep.port = port;
                            // The new context gets the transport's flight stack, the packet's
                            // sysid as target, the packet source as remote address, this
                            // transport's sysId as sender and the hash as component index.
                            ControllerContext controllerContext = new MavlinkVehicle();
                            ep.context = controllerContext;
                            ep.autopilot = msg.autopilot;
                            ep.type = msg.type;
                            controllerContext.setFlightStack(flightStack);
                            controllerContext.setTargetSysId(packet.sysid);
                            controllerContext.setRemoteAddress(new InetSocketAddress(packet.address, packet.port));
                            controllerContext.setSenderSysId(sysId);
                            controllerContext.setLink(this);
                            controllerContext.setComponentIndex(packet.transportId);
                            controllerContext.modeMonitor.enabled = primaryFlag;
                            controllerContext.modeMonitor.requireGps = secondaryFlag;

                            mavlink2.set(msg.isMavlink2);

                            // The channel is stored before the listener is told and before the
                            // heartbeat is queued, so the consumer thread finds the context when
                            // it takes this packet.
                            channels.put(packet.transportId, ep);
                            if (packetListener != null)
                                packetListener.onNewConnection(packet, controllerContext);
                            packetQueue.put(packet);
                        }
                    }
                }
            } catch (Exception e) {
                // just eat it...

            }
        }
    }

    /**
     * New contexts get the sysId when they are created; this loop updates the contexts that
     * already exist.
     */
    public void setSysId(int sysId) {
        this.sysId = sysId;
        for (int i = 0; i < channels.size(); i++) {
            RadioEndpoint ep = channels.valueAt(i);
            if (ep != null && ep.context != null) {
                ep.context.setSenderSysId(sysId);
            }
        }
    }

    public void setLastPacketTime(long msecs) {
        lastPacketTime = msecs;
    }


    /**
     * Starts at most one listener thread. close clears socketThread, so a later call starts a
     * fresh thread.
     */
    protected void startSocketListener() {
        if (socketThread == null) {
            socketThread = new Thread(new SocketListener());
            socketThread.start();
        }
    }

    /**
     * Reads at most 1500 bytes at a time. A null stream, or one at its end, is polled once a second, and an
     * IOException is logged and retried straight away. Only an interrupt during the sleep ends the
     * loop.
     */
    protected class SocketListener implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "Starting SocketListener");
            int bufferLen = 1500;
            byte[] buffer = new byte[bufferLen];
            try {
                for (; ; ) {
                    try {
                        InputStream stream = getInputStream();
                        if(stream != null) {
                            int bytesRead = stream.read(buffer, 0, bufferLen);
                            if (bytesRead < 0) {
                                Thread.sleep(1000);
                            } else {
                                handleBytes(buffer, bytesRead);
                            }
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch (IOException ioe) {
                        Log.d(TAG, "Error getting Input Stream");
                    }
                }
            } catch (InterruptedException ie) {
                Log.d(TAG, "SocketListener Interrupted");
            }
        }
    }

    /**
     * Unbounded hand-off from parseBytes to the consumer thread, so put does not wait for the
     * consumer.
     */
    public final BlockingQueue<MAVLinkPacket> packetQueue = new LinkedBlockingQueue<>();
    private Thread offerThread;

    /**
     * Starts the consumer thread at once, so packets are delivered from the moment the transport
     * exists, before connect is called.
     */
    protected MavlinkTransport() {
        if(offerThread != null) {
            offerThread.interrupt();
        }

        offerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        MAVLinkPacket packet = packetQueue.take();

                        RadioEndpoint endpoint;
                        synchronized (MavlinkTransport.this) {
                            // The lookup holds the transport lock so it cannot overlap a
                            // parseBytes call that is adding or removing channels.
                            endpoint = channels.get(packet.transportId);
                        }
                        if(endpoint != null) {
                            ControllerContext ctx = endpoint.context;
                            if (ctx != null) {
                                ctx.handleIncomingMessage(packet.unpack());
                            }
                        }

                        PacketListener listener = packetListener;
                        if (listener != null) {
                            listener.onPacket(packet);
                        } else {
                            // With no listener set, the thread pauses 500 ms after each packet, so
                            // the queue drains at about two packets per second until a listener is
                            // set.
                            Thread.sleep(500);
                        }
                    }

                } catch (InterruptedException e) {
                    Log.d(TAG, "offerThread ended");
                }

            }
        });
        offerThread.start();

    }

    public static int hashPacketSource(MAVLinkPacket packet) {
        return computeHash(packet.address, packet.port, packet.sysid);
    }

    /**
     * Unless all three switches are off, hashing starts from 17 and adds 31 times the running
     * value plus each enabled part. The address part packs the first four address bytes big-endian
     * into an int, and a null address skips it, so a null address with sysid 1 gives 31*17 + 1 =
     * 528. With every switch off, the sysid itself is returned.
     */
    public static int computeHash(InetAddress address, int port, int sysid) {
        int result = sysid;
        if(hashAddress || hashPort || hashSysId) {
            result = 17;
            if (address != null && hashAddress) {
                byte[] ip = address.getAddress();
                result = 31 * result + ((ip[0] & 0xff) << 24 | (ip[1] & 0xff) << 16 | (ip[2] & 0xff) << 8 | (ip[3] & 0xff));
            }
            if (hashSysId) {
                result = 31 * result + sysid;
            }
            if (hashPort) {
                result = 31 * result + port;
            }
        }
        return result;
    }



    /**
     * A null socket address returns the bare sysid instead of going through computeHash.
     */
    public static int hashSocketAddress(InetSocketAddress address, int sysid) {
        if(address == null) {
            return sysid;
        }
        return computeHash(address.getAddress(), address.getPort(), sysid);
    }


    /**
     * Read once per packet by the consumer thread, and it may be null.
     */
    public PacketListener packetListener;

    protected Thread socketThread;


    /**
     * Stops the heartbeat timer and interrupts the consumer and listener threads, then shuts down
     * each channel's context; the channel entries stay in the map.
     */
    public void close() throws IOException {
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer = null;
        }

        if (offerThread != null) {
            offerThread.interrupt();
            offerThread = null;
        }


        if (socketThread != null) {
            socketThread.interrupt();
            socketThread = null;
        }

        for (int i = 0; i < channels.size(); i++) {
            RadioEndpoint ep = channels.valueAt(i);
            if(ep != null && ep.context != null) {
                ep.context.shutdown();
            }
        }
    }

    @atak.core.uk(finding = "Unreleased Resource: Streams", rational = "This only will get closed when UASTool closes the connection")
    public void sendPacket(MAVLinkPacket packet) throws IOException {
        OutputStream stream = getOutputStream();

        if (stream != null && isConnected()) {
            try {
                byte[] data = packet.encodePacket();
                stream.write(data);
                stream.flush();
                return;
            } catch (Exception e) {
                Log.d(TAG, "Exception:", e);
            }
        }
        try {
            Log.d(TAG, "No socket to write, retry in 2s");
            Thread.sleep(2000);
            connect();
        } catch (Exception e) {
            Log.d(TAG, "Exception:", e);
        }
    }

    /**
     * Write bytes to the socket, does nothing if the socket is disconnected
     *
     * @param buffer
     * @param size
     * @throws IOException
     */
    public void writeBytes(byte[] buffer, int size) throws IOException {
        // Write errors are logged and swallowed, and unlike sendPacket this method never tries to
        // reconnect.
        OutputStream stream = getOutputStream();

        if (stream != null && isConnected()) {
            try {
                stream.write(buffer, 0, size);
                stream.flush();
            } catch (Exception e) {
                Log.d(TAG, "Exception:", e);
            }
        }

    }

}
