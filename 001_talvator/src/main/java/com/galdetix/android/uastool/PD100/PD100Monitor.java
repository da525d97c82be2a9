package com.galdetix.android.uastool.PD100;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;

import talvator.UASTool.BH3Controller;
import talvator.UASTool.BH3Reflector;

/**
 * Link to a Black Hornet over UDP. The vehicle's address and port come from the discovered service
 * (see {@link #configure}); the monitor announces itself to it, then turns the frames it receives
 * into the vehicle's state: position (message 101) goes to the vehicle's item, mode (106), flight
 * states (104) and termination state (108) are kept for the commander.
 */
public class PD100Monitor extends PlatformMonitor implements Runnable {
    private static final String TAG = "PD100Monitor";
    /** The link counts as up while a frame arrived within this time. */
    public static final long LINK_TIMEOUT_MS = 5000;

    public enum Protocol {
        STANAG4586
    }

    // Connection settings of the discovered vehicle.
    private static String serviceName;
    private static String cotAddress;
    private static int cotPort;
    private static String vehicleHost;
    private static int vehiclePort;
    private static String interfaceName;
    private static Protocol protocol = Protocol.STANAG4586;

    private final SharedPreferences preferences;
    private DatagramSocket socket;
    private Thread thread;
    private BH3Controller item;
    private BH3Reflector reflector;

    private volatile long lastFrameTime;
    private volatile GeoPoint lastPosition;
    private volatile int mode;
    private volatile int terminationStatus;
    private volatile int stateFlags;
    private volatile float batteryVoltage;

    public PD100Monitor(Context context, SharedPreferences preferences) {
        super(context, "PD100 (BH3)");
        this.preferences = preferences;
    }

    /** Stores the connection settings of a discovered vehicle for the next start. */
    public static void configure(String name, String cotIp, int cotUdpPort, String host, int port,
            String networkInterface, Protocol linkProtocol) {
        serviceName = name;
        cotAddress = cotIp;
        cotPort = cotUdpPort;
        vehicleHost = host;
        vehiclePort = port;
        interfaceName = networkInterface;
        protocol = linkProtocol;
    }

    @Override
    public void startMonitoring(boolean resume) {
        super.startMonitoring(resume);
        try {
            socket = new DatagramSocket(null);
            NetworkInterface nif = interfaceName == null || interfaceName.isEmpty() ? null
                    : NetworkInterface.getByName(interfaceName);
            InetAddress local = nif != null && nif.getInetAddresses().hasMoreElements()
                    ? nif.getInetAddresses().nextElement() : null;
            socket.bind(new InetSocketAddress(local, 0));
        } catch (IOException e) {
            Log.e(TAG, "cannot open the PD100 link", e);
            if (socket != null) {
                socket.close();
            }
            socket = null;
            return;
        }
        thread = new Thread(this, TAG);
        thread.start();
        // Announces this station: the vehicle answers to the address the request came from.
        send(new GenericInformationRequestMessage(0, 0, 0, 0, 0).toBytes());
    }

    @Override
    public void stopMonitoring() {
        super.stopMonitoring();
        if (socket != null) {
            socket.close();
            socket = null;
        }
        thread = null;
        synchronized (this) {
            if (item != null) {
                uasDisconnected(item);
                item = null;
            }
        }
    }

    /** Sends a frame to the vehicle; frames that failed to build (null) are dropped. */
    public void send(byte[] frame) {
        DatagramSocket s = socket;
        if (frame == null || s == null || vehicleHost == null) {
            return;
        }
        try {
            s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(vehicleHost), vehiclePort));
        } catch (IOException e) {
            Log.e(TAG, "send failed", e);
        }
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        byte[] buf = new byte[4096];
        while (s != null && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            for (PD100Protocol.Frame frame : PD100Protocol.parse(buf, packet.getLength())) {
                try {
                    handle(frame);
                } catch (RuntimeException e) {
                    Log.e(TAG, "bad message " + frame.messageId, e);
                }
            }
        }
    }

    /** Applies one received frame to the vehicle's state. */
    void handle(PD100Protocol.Frame frame) {
        lastFrameTime = System.currentTimeMillis();
        PD100Protocol.targetSystemId = frame.sourceId;
        synchronized (this) {
            if (item == null && socket != null) {
                item = createItem();
            }
        }
        switch (frame.messageId) {
            case InertialStates.messageId: {
                InertialStates s = new InertialStates(frame.sourceId, frame.body);
                stateFlags = s.getStateFlags();
                GeoPoint point = new GeoPoint(s.getLatitude(), s.getLongitude(), s.getAltitude());
                lastPosition = point;
                double speed = Math.hypot(s.getNorthVelocity(), s.getEastVelocity());
                double track = Math.toDegrees(Math.atan2(s.getEastVelocity(), s.getNorthVelocity()));
                if (item != null) {
                    item.updateLocation(point, speed, track < 0 ? track + 360 : track, s.getYaw(), s.getPitch(), true);
                }
                break;
            }
            case VehicleOperatingModeReport.MESSAGE_ID:
                mode = new VehicleOperatingModeReport(frame.sourceId, frame.body).getMode();
                break;
            case VehicleOperatingStates.MESSAGE_ID:
                batteryVoltage = new VehicleOperatingStates(frame.sourceId, frame.body).getBatteryVoltage();
                break;
            case FlightTerminationModeReport.messageId:
                terminationStatus = new FlightTerminationModeReport(frame.sourceId, frame.body).getStatus();
                break;
            default:
                break;
        }
    }

    private BH3Controller createItem() {
        BH3Controller controller = new BH3Controller(BH3Controller.pd100Tag, getSourceIp(),
                preferences != null ? preferences.getString("uastool.pd100.pref_src_port", "") : "", false);
        controller.setCommander(new BH3Commander(this));
        uasConnected(controller);
        return controller;
    }

    /** The vehicle's item once it has been heard, else null. */
    public UASItem getItem() {
        return item;
    }

    public void setReflector(BH3Reflector reflector) {
        this.reflector = reflector;
    }

    public boolean isConnected() {
        return System.currentTimeMillis() - lastFrameTime < LINK_TIMEOUT_MS;
    }

    public boolean isArmed() {
        return isConnected() && mode >= BH3Commander.MODE_ARMED;
    }

    public boolean isRtlActive() {
        return isConnected() && mode == BH3Commander.MODE_RETURN_HOME;
    }

    /** Bit 0 of the inertial state flags: the position is GPS-fixed. */
    public boolean isGpsLocked() {
        return isConnected() && (stateFlags & 1) != 0;
    }

    /** Video runs while the link is up and a video reflector is attached. */
    public boolean isVideoActive() {
        return isConnected() && reflector != null;
    }

    public int getMode() {
        return mode;
    }

    public int getTerminationStatus() {
        return terminationStatus;
    }

    public GeoPoint getLastPosition() {
        return lastPosition;
    }

    /** Bits 1-4 of the inertial state flags: satellites in use (0-15). */
    public int getSatelliteCount() {
        return (stateFlags >> 1) & 0x0F;
    }

    /** 100 while frames arrive, falling to 0 over the link timeout. */
    public int getLinkQuality() {
        long age = System.currentTimeMillis() - lastFrameTime;
        return age >= LINK_TIMEOUT_MS ? 0 : (int) (100 - age * 100 / LINK_TIMEOUT_MS);
    }

    /** Charge estimated from a one-cell pack voltage (3.3 V empty, 4.2 V full). */
    public int getBatteryPercent() {
        float v = batteryVoltage;
        return Math.max(0, Math.min(100, Math.round((v - 3.3f) / 0.9f * 100)));
    }

    public String getSourceIp() {
        return vehicleHost;
    }

    public int getSourcePort() {
        return vehiclePort;
    }

    public int getLocalPort() {
        DatagramSocket s = socket;
        return s == null ? -1 : s.getLocalPort();
    }
}
