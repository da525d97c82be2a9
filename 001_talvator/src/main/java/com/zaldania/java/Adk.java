// Stand-in for the R80D ADK's implementation of AdkI (the vendor SDK and its link to the aircraft
// are not served). Discovery here: while a discovery listener is set, it listens for UDP datagrams
// on 127.0.0.1, port DISCOVERY_PORT (the system property "zaldania.adk.discovery_port" changes it),
// each a line of this stand-in's own making, "<NEW|UPDATE|LOST> <serial> <designator 0|1> <name>",
// and hands each to the listener as a DiscoveryEvent whose DeviceInfo holds the name, the sender's
// address, the serial and the designator. init is the SDK's authentication with its token, a check
// with the vendor: the stand-in refuses every token, so nothing passes it, and it never connects.
package com.zaldania.java;

import android.content.Context;
import android.util.Log;

import com.zaldania.java.event.BooleanListener;
import com.zaldania.java.event.DiscoveryEvent;
import com.zaldania.java.event.EventListener;
import com.zaldania.java.types.DeviceInfo;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Adk implements AdkI {
    private static final String TAG = "Adk";
    public static final int DISCOVERY_PORT = 47810;

    private Context context;
    private volatile EventListener discoveryListener;
    private DatagramSocket socket;
    private Thread discovery;
    private long eventUid;

    @Override
    public void setMapViewContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setMediaUpdateListener(BooleanListener listener) {
        // No media here: the listener is never called.
    }

    @Override
    public void setTestListener(EventListener listener) {
        // No test events here: the listener is never called.
    }

    /** Starts discovery for the listener; null stops it. */
    @Override
    public synchronized void setDiscoveryListener(EventListener listener) {
        discoveryListener = listener;
        if (listener == null && socket != null) {
            socket.close();
            socket = null;
            // the port is only given back once the discovery thread has left its receive, so a
            // discovery started again at once (the list's refresh) can listen on it
            try {
                discovery.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (listener != null && socket == null) {
            try {
                socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("zaldania.adk.discovery_port", DISCOVERY_PORT)));
            } catch (Exception e) {
                Log.e(TAG, "discovery cannot listen", e);
                return;
            }
            final DatagramSocket s = socket;
            discovery = new Thread(() -> discover(s), TAG);
            discovery.start();
        }
    }

    private void discover(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim().split(" ", 4);
                DeviceInfo info = new DeviceInfo(f[3], p.getAddress().getHostAddress(), Integer.parseInt(f[1]),
                        "1".equals(f[2]));
                deliver(new DiscoveryEvent(++eventUid, info, Arrays.asList("NEW", "UPDATE", "LOST").indexOf(f[0])));
            } catch (Exception e) {
                if (!s.isClosed()) {
                    Log.e(TAG, "bad announcement", e);
                }
            }
        }
    }

    /** Hands the event to the listener's listen, the SDK's way in (protected from the app, so reflected). */
    private void deliver(DiscoveryEvent event) throws Exception {
        EventListener listener = discoveryListener;
        if (listener != null) {
            Method listen = EventListener.class.getDeclaredMethod("listen", Object.class);
            listen.setAccessible(true);
            listen.invoke(listener, event);
        }
    }

    /** Refuses every token: the vendor's authentication cannot be had here. */
    @Override
    public void init(Context context, String authToken) {
        Log.e(TAG, "init refused: the vendor's authentication is not available");
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getADKVersion() {
        return "0.0.0.0";
    }
}
