package com.galdetix.android.uastool.r80d;

import android.content.Context;

import talvator.UASTool.AvahiService;
import talvator.UASTool.ConnectionPreset;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.zaldania.java.Adk;
import com.zaldania.java.AdkI;
import com.zaldania.java.event.DiscoveryEvent;
import com.zaldania.java.event.EventListener;
import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the R80D aircraft through the R80D SDK's discovery: each one found (or updated) is kept
 * as a connection preset, for the device list (an R80dDataSource) to show, and the one whose
 * serial "uastool.r80d.pref_platform_serial" names (any, when none is set) is reported as its
 * item; a lost one is dropped.
 */
public final class R80dMonitor extends PlatformMonitor {
    /** The list currently showing the presets, or null. */
    public static AvahiService dataSource;

    private static final ArrayList<ConnectionPreset> presets = new ArrayList<>();

    private AdkI adk;
    private R80dUASItem item;
    private int itemSerial;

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

    /** Drops a lost aircraft, by name, and refreshes the list showing it. */
    public static void removePreset(String name) {
        synchronized (R80dMonitor.class) {
            presets.removeIf(p -> p.getName() != null && p.getName().equals(name));
        }
        AvahiService source = dataSource;
        if (source != null) {
            source.refresh();
        }
    }

    @Override
    public synchronized void start(boolean poll) {
        if (adk == null) {
            adk = new Adk();
        }
        adk.setDiscoveryListener(new EventListener<DiscoveryEvent>() {
            @Override
            public void handleEvent(DiscoveryEvent event) {
                if (event.getType() == DiscoveryEvent.DISCOVERY_EVENT_TYPE.LOST) {
                    lost(event.getDeviceInfo());
                } else if (event.getType() != DiscoveryEvent.DISCOVERY_EVENT_TYPE.UNKNOWN) {
                    found(event.getDeviceInfo());
                }
            }
        });
    }

    @Override
    public synchronized void stop() {
        if (adk != null) {
            adk.setDiscoveryListener(null);
        }
    }

    private void found(DeviceInfo info) {
        String serial = String.valueOf(info.getSerial());
        Map<String, String> extras = new HashMap<>();
        extras.put("serial", serial);
        addPreset(new ConnectionPreset(info.getName(), getName(), info.getAddress(), 0, extras));
        String wanted = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.r80d.pref_platform_serial", "");
        if (item == null && (wanted.isEmpty() || wanted.equals(serial))) {
            item = new R80dUASItem(serial, info.getName(), false);
            itemSerial = info.getSerial();
            item.setAircraft(new Aircraft(info.hasDesignator()));
            uasConnected(item);
        }
    }

    private void lost(DeviceInfo info) {
        removePreset(info.getName());
        if (item != null && itemSerial == info.getSerial()) {
            uasDisconnected(item);
            item = null;
        }
    }
}
