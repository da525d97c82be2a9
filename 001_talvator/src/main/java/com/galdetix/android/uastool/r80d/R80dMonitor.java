package com.galdetix.android.uastool.r80d;

import talvator.UASTool.AvahiService;
import talvator.UASTool.ConnectionPreset;

import java.util.ArrayList;

/**
 * Keeps the R80D aircraft found on the network as connection presets, for the device list
 * (an R80dDataSource) to show.
 */
public final class R80dMonitor {
    /** The list currently showing the presets, or null. */
    public static AvahiService dataSource;

    private static final ArrayList<ConnectionPreset> presets = new ArrayList<>();

    private R80dMonitor() {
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
}
