package com.galdetix.android.uastool.r80d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    private static AdkI adk;
    /** The monitor running, which reports the aircraft found as items, or null. */
    private static volatile R80dMonitor running;
    private R80dUASItem item;
    private int itemSerial;

    public R80dMonitor(Context context, String name) {
        super(context, name);
    }

    /** The presets found so far (the list the device list shows). */
    public static synchronized ArrayList<ConnectionPreset> getPresets() {
        return presets;
    }

    /** Adds (or replaces, by name) a found aircraft and refreshes the list showing it when it is new or changed. */
    public static void addPreset(ConnectionPreset preset) {
        boolean changed;
        synchronized (R80dMonitor.class) {
            // one announced again unchanged leaves the rows alone: laid out again, the row under a finger loses its tap
            changed = presets.stream().noneMatch(p -> p.toString().equals(preset.toString()) && p.getExtras().equals(preset.getExtras()));
            // replaced in its place, so the rows shown keep their order
            presets.replaceAll(p -> p.getName() != null && p.getName().equals(preset.getName()) ? preset : p);
            if (!presets.contains(preset))
                presets.add(preset);
        }
        AvahiService source = dataSource;
        if (source != null && changed) {
            source.notifyChanged();
        }
    }

    /** Drops a lost aircraft, by name, and refreshes the list showing it. */
    public static void removePreset(String name) {
        synchronized (R80dMonitor.class) {
            presets.removeIf(p -> p.getName() != null && p.getName().equals(name));
        }
        AvahiService source = dataSource;
        if (source != null) {
            source.notifyChanged();
        }
    }

    @Override
    public synchronized void start(boolean poll) {
        running = this;
        discover();
    }

    @Override
    public synchronized void stop() {
        if (running == this) {
            running = null;
        }
        discover();
        // a restart (R80D still the platform) keeps the item its serial setting still names
        String wanted = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.r80d.pref_platform_serial", "");
        if (R80dUASItem.PLATFORM_NAME.equals(UASToolDropDownReceiver.getSelectedPlatform())
                && (wanted.isEmpty() || wanted.equals(String.valueOf(itemSerial)))) {
            return;
        }
        uasDisconnected(item);
        item = null;
    }

    /**
     * Runs the SDK's discovery (one for the plug-in) while a monitor runs or a device list shows
     * the presets, so the list fills before R80D is confirmed; its events are handled on the main
     * thread, where the list reads the presets.
     */
    public static synchronized void discover() {
        if (adk == null) {
            adk = new Adk();
        }
        if (running == null && dataSource == null) {
            presets.clear();
        }
        adk.setDiscoveryListener(running == null && dataSource == null ? null : new EventListener<DiscoveryEvent>() {
            @Override
            public void handleEvent(DiscoveryEvent event) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    DeviceInfo info = event.getDeviceInfo();
                    R80dMonitor monitor = running;
                    if (event.getType() == DiscoveryEvent.DISCOVERY_EVENT_TYPE.LOST) {
                        removePreset(info.getName());
                        if (monitor != null) {
                            monitor.lost(info);
                        }
                    } else if (event.getType() != DiscoveryEvent.DISCOVERY_EVENT_TYPE.UNKNOWN) {
                        Map<String, String> extras = new HashMap<>();
                        extras.put("serial", String.valueOf(info.getSerial()));
                        addPreset(new ConnectionPreset(info.getName(), R80dUASItem.PLATFORM_NAME, info.getAddress(), 0, extras));
                        if (monitor != null) {
                            monitor.found(info);
                        }
                    }
                });
            }
        });
    }

    private void found(DeviceInfo info) {
        String serial = String.valueOf(info.getSerial());
        String wanted = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.r80d.pref_platform_serial", "");
        if (item == null && (wanted.isEmpty() || wanted.equals(serial))) {
            item = new R80dUASItem(serial, info.getName(), false);
            itemSerial = info.getSerial();
            item.setAircraft(new Aircraft(info.hasDesignator()));
            uasConnected(item);
        }
    }

    private void lost(DeviceInfo info) {
        if (item != null && itemSerial == info.getSerial()) {
            uasDisconnected(item);
            item = null;
        }
    }
}
