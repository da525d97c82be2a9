package com.galdetix.android.uastool.r80d;

import android.content.Context;
import android.util.Log;

import talvator.UASTool.AvahiService;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.zaldania.java.types.Aircraft;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the R80D aircraft on the network: each announces itself in UDP datagrams (a JSON object
 * with its "name", "serial" and whether it has a laser "designator") on the port of
 * "uastool.r80d.pref_udp_port". Keeps them as connection presets, for the device list (an
 * R80dDataSource) to show, and reports the one whose serial "uastool.r80d.pref_platform_serial"
 * names (any, when none is set) as its item.
 */
public final class R80dMonitor extends PlatformMonitor implements Runnable {
    private static final String TAG = "R80dMonitor";
    public static final String PREF_UDP_PORT = "uastool.r80d.pref_udp_port";

    /** The list currently showing the presets, or null. */
    public static AvahiService dataSource;

    private static final ArrayList<ConnectionPreset> presets = new ArrayList<>();

    private DatagramSocket socket;
    private R80dUASItem item;

    public R80dMonitor(Context context, String name) {
        super(context, name);
    }

    /** A copy of the presets found so far. */
    public static synchronized ArrayList<ConnectionPreset> getPresets() {
        return new ArrayList<>(presets);
    }

    /** Adds (or replaces, by name) a found aircraft and refreshes the list showing it. */
    public static void addPreset(ConnectionPreset preset) {
        synchronized (R80dMonitor.class) {
            presets.removeIf(p -> p.getName() != null && p.getName().equals(preset.getName()));
            presets.add(preset);
        }
        AvahiService source = dataSource;
        if (source != null) {
            source.refresh();
        }
    }

    @Override
    public synchronized void start(boolean poll) {
        int port = NumberParser.parseInt(UASToolDropDownReceiver.getSharedPrefs().getString(PREF_UDP_PORT, ""), 0);
        if (socket != null || port <= 0) {
            return;
        }
        try {
            socket = new DatagramSocket(port);
        } catch (Exception e) {
            Log.e(TAG, "cannot listen on port " + port, e);
            return;
        }
        new Thread(this, TAG).start();
    }

    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        byte[] buf = new byte[2048];
        while (s != null && !s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                announced(new JSONObject(new String(p.getData(), 0, p.getLength(), "UTF-8")),
                        p.getAddress().getHostAddress(), p.getPort());
            } catch (Exception e) {
                if (!s.isClosed()) {
                    Log.e(TAG, "bad announcement", e);
                }
            }
        }
    }

    private void announced(JSONObject info, String host, int port) {
        String name = info.optString("name", host);
        String serial = String.valueOf(info.optInt("serial", 0));
        Map<String, String> extras = new HashMap<>();
        extras.put("serial", serial);
        addPreset(new ConnectionPreset(name, getName(), host, port, extras));
        String wanted = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.r80d.pref_platform_serial", "");
        if (item == null && (wanted.isEmpty() || wanted.equals(serial))) {
            item = new R80dUASItem(serial, name, false);
            item.setAircraft(new Aircraft(info.optBoolean("designator")));
            uasConnected(item);
        }
    }
}
