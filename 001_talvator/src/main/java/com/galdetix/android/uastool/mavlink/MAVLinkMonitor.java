package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkMirrorPreferences;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkTLogTransport;
import talvator.UASTool.MavlinkTransport;
import talvator.UASTool.MavlinkUsbConnection;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.SdkMavlinkTransport;
import talvator.UASTool.UdpMavlinkMirrorTransport;
import talvator.UASTool.UdpMavlinkTransport;

/**
 * Watches for MAVLink vehicles on the link the connection preferences describe (UDP server, UDP
 * client, TCP client, serial, SDK service or a telemetry log). Each vehicle that sends a heartbeat
 * gets a MAVLinkUASItem and its start-up sequence; a vehicle whose channel goes away is
 * disconnected.
 */
public class MAVLinkMonitor extends PlatformMonitor implements MavlinkTransport.PacketListener {
    private static final String TAG = "MAVLinkMonitor";
    public static final String TLOG_DIRECTORY = FileSystemUtils.getRoot().getPath() + File.separatorChar
            + "tools" + File.separatorChar + "uastool" + File.separatorChar + "tlogs";

    private MavlinkTransport transport;
    private MavlinkTransport mirror;
    private SharedPreferences prefs;
    private final Map<Integer, MAVLinkUASItem> items = new ConcurrentHashMap<>();

    public MAVLinkMonitor(Context context) {
        super(context, MavlinkPreferenceFragment2.MAVLINK_NAME);
    }

    public MavlinkTransport getTransport() {
        return transport;
    }

    /**
     * Opens the configured link; a monitor already running keeps its link.
     */
    @Override
    public synchronized void start(boolean poll) {
        if (transport != null) {
            return;
        }
        // the running plug-in's settings; a monitor made for an earlier start keeps no stale ones
        prefs = context == null || UASToolDropDownReceiver.getInstance() != null
                ? UASToolDropDownReceiver.getSharedPrefs()
                : PreferenceManager.getDefaultSharedPreferences(context);
        try {
            transport = createTransport(prefs);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not open the MAVLink link", e);
            UASToolDropDownReceiver.showToast("Could not open the MAVLink link: " + e.getMessage());
            return;
        }
        if (transport != null) {
            transport.packetListener = this;
        }
        mirror = createMirror(prefs);
        // a writeable mirror hands the second station's packets on to the vehicles
        if (mirror != null && prefs.getBoolean(MavlinkMirrorPreferences.PREF_WRITEABLE, MavlinkMirrorPreferences.DEFAULT_WRITEABLE)) {
            mirror.packetListener = new MavlinkTransport.PacketListener() {
                @Override
                public void onPacket(MAVLinkPacket packet) {
                    MavlinkTransport t = transport;
                    try {
                        if (t != null) {
                            t.sendPacket(packet.unpack().pack());
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.d(TAG, "mirror write failed", e);
                    }
                }

                @Override
                public void onNewConnection(MAVLinkPacket packet, ControllerContext controllerContext) {
                }
            };
        }
        // a replay starts once its first heartbeat has a listener
        if (transport instanceof MavlinkTLogTransport) {
            try {
                transport.connect();
            } catch (IOException e) {
                Log.e(TAG, "Could not replay the TLOG", e);
            }
        }
    }

    static int prefInt(SharedPreferences prefs, String key, String df) {
        try {
            return Integer.parseInt(prefs.getString(key, df).trim());
        } catch (RuntimeException e) {
            return Integer.parseInt(df);
        }
    }

    /**
     * The transport the preferences name. Hosts and ports come only from the preferences.
     */
    static MavlinkTransport createTransport(SharedPreferences prefs) throws IOException {
        MavlinkTransport.TransportType type;
        try {
            type = MavlinkTransport.TransportType.valueOf(prefs.getString(
                    MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, MavlinkPreferenceFragment2.UDP_NETWORK_TYPE));
        } catch (IllegalArgumentException e) {
            type = MavlinkTransport.TransportType.UDP;
        }
        int localPort = prefInt(prefs, MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, MavlinkPreferenceFragment2.DEFAULT_UDP_PORT);
        int remotePort = prefInt(prefs, MavlinkPreferenceFragment2.PREF_PLATFORM_PORT_REMOTE, String.valueOf(localPort));
        String host = prefs.getString(MavlinkPreferenceFragment2.PREF_PLATFORM_IP, MavlinkPreferenceFragment2.DEFAULT_HOST);
        int sysId = prefInt(prefs, MavlinkPreferenceFragment2.PREF_GCS_SYSTEM_ID, MavlinkPreferenceFragment2.DEFAULT_GCS_ID);

        MavlinkTransport t;
        switch (type) {
            case UDP_CLIENT:
                t = new UdpMavlinkTransport(0, host, remotePort);
                break;
            case TCP:
                t = new TcpTransport(host, remotePort);
                break;
            case SERIAL:
                t = new MavlinkUsbConnection(prefs.getString(MavlinkPreferenceFragment2.PREF_USB_SERIAL_DEVICE, ""),
                        prefInt(prefs, MavlinkPreferenceFragment2.PREF_SERIAL_BAUD, MavlinkPreferenceFragment2.DEFAULT_SERIAL_BAUD),
                        8, 0, 0);
                t.connect();
                break;
            case SDK: {
                String path = prefs.getString(MavlinkPreferenceFragment2.PREF_SDK_PATH, "");
                int slash = path.indexOf('/');
                t = new SdkMavlinkTransport(slash < 0 ? path : path.substring(0, slash),
                        slash < 0 ? "" : path.substring(slash + 1));
                break;
            }
            case TLOG: {
                // a name picked from the list is one of the recorded logs
                String file = prefs.getString(MavlinkPreferenceFragment2.PREF_TLOG_REPLAY_FILE_PATH, "");
                t = new MavlinkTLogTransport(new File(file).isAbsolute() ? file : TLOG_DIRECTORY + File.separatorChar + file);
                break;
            }
            case UDP:
            default:
                t = new UdpMavlinkTransport(localPort);
                break;
        }
        // the flight stack to force, if the settings name one
        t.flightStack = prefs.getString(MavlinkPreferenceFragment2.PREF_DIALECT, "");
        t.setSysId(sysId);
        return t;
    }

    /**
     * The mirror the mirroring settings turn on: every packet of the vehicles goes on to a second
     * ground station (UDP_CLIENT: sent to its address and port; UDP: to whoever sends a heartbeat to
     * the local port; TCP: to the station connected to the server port), or null.
     */
    static MavlinkTransport createMirror(SharedPreferences prefs) {
        if (!prefs.getBoolean(MavlinkMirrorPreferences.PREF_ENABLED, MavlinkMirrorPreferences.DEFAULT_ENABLED)) {
            return null;
        }
        String type = prefs.getString(MavlinkMirrorPreferences.PREF_NETWORK_TYPE, MavlinkMirrorPreferences.UDP_CLIENT_TYPE);
        if (MavlinkTransport.TransportType.UDP.name().equals(type)) {
            return new UdpMavlinkMirrorTransport(prefInt(prefs, MavlinkPreferenceFragment2.PREF_GCS_SYSTEM_ID, MavlinkPreferenceFragment2.DEFAULT_GCS_ID),
                    prefInt(prefs, MavlinkMirrorPreferences.PREF_UDP_LOCAL_PORT, String.valueOf(MavlinkMirrorPreferences.DEFAULT_UDP_LOCAL_PORT)));
        }
        if (MavlinkTransport.TransportType.TCP.name().equals(type)) {
            try {
                return new TcpServerMirror(prefInt(prefs, MavlinkMirrorPreferences.PREF_TCP_SERVER_PORT, String.valueOf(MavlinkMirrorPreferences.DEFAULT_TCP_SERVER_PORT)));
            } catch (IOException e) {
                Log.e(TAG, "Could not open the mirror's TCP port", e);
                return null;
            }
        }
        if (!MavlinkMirrorPreferences.UDP_CLIENT_TYPE.equals(type)) {
            Log.w(TAG, "No mirror over " + type);
            return null;
        }
        return new UdpMavlinkMirrorTransport(prefInt(prefs, MavlinkPreferenceFragment2.PREF_GCS_SYSTEM_ID, MavlinkPreferenceFragment2.DEFAULT_GCS_ID),
                prefs.getString(MavlinkMirrorPreferences.PREF_UDP_REMOTE_IP, MavlinkPreferenceFragment2.DEFAULT_HOST),
                prefInt(prefs, MavlinkMirrorPreferences.PREF_UDP_REMOTE_PORT, String.valueOf(MavlinkMirrorPreferences.DEFAULT_UDP_REMOTE_PORT)));
    }

    @Override
    public synchronized void stop() {
        MavlinkTransport m = mirror;
        mirror = null;
        if (m != null) {
            try {
                m.close();
            } catch (IOException e) {
                Log.d(TAG, "close failed", e);
            }
        }
        MavlinkTransport t = transport;
        transport = null;
        if (t != null) {
            t.packetListener = null;
            try {
                t.close();
            } catch (IOException e) {
                Log.d(TAG, "close failed", e);
            }
        }
        for (MAVLinkUASItem item : items.values()) {
            uasDisconnected(item);
        }
        items.clear();
    }

    public void stopMavlinkMonitor() {
        stopMonitoring();
    }

    @Override
    public void onPacket(MAVLinkPacket packet) {
        // the vehicle's hub has already handled it; the mirror gets a copy
        MavlinkTransport m = mirror;
        if (m != null) {
            try {
                m.sendPacket(packet.unpack().pack());
            } catch (IOException | RuntimeException e) {
                Log.d(TAG, "mirror failed", e);
            }
        }
    }

    /**
     * A first heartbeat from a vehicle: make its item, then run its start-up sequence, loading
     * parameters as the settings say (all of them by default).
     */
    @Override
    public void onNewConnection(MAVLinkPacket packet, ControllerContext controllerContext) {
        MavlinkVehicle vehicle = (MavlinkVehicle) controllerContext;
        vehicle.reinitParamManager(prefs == null ? null : prefs.getString(
                MavlinkPreferenceFragment2.PREF_PARAM_INIT_METHOD, MavlinkPreferenceFragment2.DEFAULT_MESSAGE_FILTER));
        String uid = "MAVLink-" + Integer.toHexString(packet.transportId);
        // the link is recorded as a TLOG (as flight data is logged), unless it is a replay
        if (prefs != null && !(transport instanceof MavlinkTLogTransport)
                && prefs.getBoolean("uastool.pref_log_flight_data", true)) {
            File dir = new File(TLOG_DIRECTORY);
            dir.mkdirs();
            vehicle.startTelemetryLog(new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .format(new Date()) + "_" + packet.sysid + ".tlog").getPath());
        }
        MAVLinkUASItem item = new MAVLinkUASItem(vehicle, uid, "MAVLink " + packet.sysid);
        items.put(packet.transportId, item);
        uasConnected(item);
        vehicle.startLinkThread();
        vehicle.releaseParamLatch();
    }

    @Override
    public void onChannelRemoved(int id) {
        UASItem item = items.remove(id);
        if (item != null) {
            uasDisconnected(item);
        }
    }

    /**
     * The item of the vehicle on channel id, or null.
     */
    public MAVLinkUASItem getItem(int id) {
        return items.get(id);
    }

    public java.util.Collection<MAVLinkUASItem> getItems() {
        return items.values();
    }

    /**
     * The mirror's TCP server: the last ground station to connect to the port gets the mirrored
     * packets, and what it sends is read as MAVLink (for a writeable mirror).
     */
    static class TcpServerMirror extends MavlinkTransport {
        private final ServerSocket server;
        private volatile Socket client;

        TcpServerMirror(int port) throws IOException {
            server = new ServerSocket(port);
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket old = client;
                        client = server.accept();
                        if (old != null) {
                            old.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "mirror accept ended", e);
                    }
                }
            }, "MavlinkMirrorTcp");
            accept.setDaemon(true);
            accept.start();
            startSocketListener();
        }

        @Override
        public void connect() {
            // the station connects to the server
        }

        @Override
        protected void handleBytes(byte[] data, int length) {
            Socket c = client;
            if (length < 0 && c != null) {
                // the station has gone: wait for the next one
                client = null;
                try {
                    c.close();
                } catch (IOException ignored) {
                }
                return;
            }
            super.handleBytes(data, length);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            Socket c = client;
            return c == null || c.isClosed() ? null : c.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            Socket c = client;
            return c == null || c.isClosed() ? null : c.getOutputStream();
        }

        @Override
        public boolean isConnected() {
            Socket c = client;
            return c != null && !c.isClosed();
        }

        /** With no station connected the packet is dropped (there is nothing to reconnect to). */
        @Override
        public void sendPacket(MAVLinkPacket packet) throws IOException {
            if (isConnected()) {
                super.sendPacket(packet);
            }
        }

        @Override
        public void close() throws IOException {
            super.close();
            server.close();
            Socket c = client;
            client = null;
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * MAVLink over a TCP connection to host:port; the base class reads the stream.
     */
    static class TcpTransport extends MavlinkTransport {
        private final String tcpHost;
        private final int port;
        private Socket socket;

        TcpTransport(String host, int port) throws IOException {
            this.tcpHost = host;
            this.port = port;
            connect();
            startSocketListener();
            heartbeatTimer.start();
        }

        @Override
        public synchronized void connect() throws IOException {
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                return;
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(parseIpAddress(tcpHost), port), 5000);
            socket = s;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            Socket s = socket;
            return s == null ? null : s.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            Socket s = socket;
            return s == null ? null : s.getOutputStream();
        }

        @Override
        public boolean isConnected() {
            Socket s = socket;
            return s != null && s.isConnected() && !s.isClosed();
        }

        @Override
        public void close() throws IOException {
            super.close();
            Socket s = socket;
            socket = null;
            if (s != null) {
                s.close();
            }
        }
    }
}
