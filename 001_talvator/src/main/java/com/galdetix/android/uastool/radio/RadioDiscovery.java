/*
 * A process-wide singleton that runs radio monitor threads for the enabled discovery services and
 * forwards their signal readings to a single UASItem listener. start reads the enabled service set
 * from shared preferences, falling back to the default array, creates one monitor per name and
 * watches that preference so it can restart. onSignal stops every monitor except the one
 * reporting, records it as selected, and starts a watchdog thread that writes -255 to the listener
 * whenever 5 s pass without a signal. The monitors list, selectedMonitor, listener and
 * lastSignalTime are shared by monitor threads, the watchdog and UI calls. stop unregisters the
 * preference listener and tears all of this down.
 */
package com.galdetix.android.uastool.radio;

import talvator.UASTool.WaveRelayMonitor;
import talvator.UASTool.WifiSignalMonitor;
import talvator.UASTool.TrellisWareRadioMonitor;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.silvus.SilvusMonitor;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RadioDiscovery {
    private static RadioDiscovery instance;
    private static final String LOG_TAG = "RadioDiscoveryService";

    /**
     * Holds running monitors only: createMonitor adds to it, and stopMonitor and stopAll remove
     * from it. The "Mavlink Radio" service never adds an entry.
     */
    private final ArrayList<RadioMonitor> monitors = new ArrayList<>();
    private UASItem listener;
    private Thread watchdogThread = null;
    private long lastSignalTime = 0;
    private static final int WATCHDOG_TIMEOUT_MS = 5000;
    /**
     * The window used by isTimedOut, counted from startTime. It is separate from the 5000 ms
     * watchdog timeout.
     */
    private final int timeoutMs = 7000; // 7 seconds.
    private long startTime = 0;
    private RadioMonitor selectedMonitor = null;
    /** A change of the chosen services restarts discovery with them. */
    private final android.content.SharedPreferences.OnSharedPreferenceChangeListener servicesListener =
            (prefs, key) -> {
                // Reacts only to the services key, and only while a listener is set. start sets
                // the listener and stop clears it.
                if ("uastool.pref_radio_discovery_service".equals(key) && listener != null)
                    restart();
            };

    private void stopAll() {
        for (RadioMonitor monitor : monitors) {
            try {
                Log.d(LOG_TAG, "Interrupting: " + monitor.monitorName);
                monitor.interrupt();
            } catch (Exception e) {
                Log.d(LOG_TAG, "Could not interrupt " + monitor.monitorName);
            }
        }
        // The list is cleared after the interrupts, so no entry survives even if its interrupt
        // threw.
        monitors.clear();
        selectedMonitor = null;
    }

    public static RadioDiscovery getInstance() {
        if (instance == null) {
            instance = new RadioDiscovery();
        }
        return instance;
    }

    private RadioDiscovery() {
    }

    /**
     * Any previous watchdog is interrupted first. The new one polls every second, so loss is
     * reported 5 to about 6 s after the last signal and then again each second until a signal
     * arrives. On exit the thread nulls the field, which lets onSignal start another one.
     */
    private void startWatchdog() {
        if (watchdogThread != null) {
            watchdogThread.interrupt();
        }
        watchdogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!watchdogThread.isInterrupted()) {
                        long elapsed = System.currentTimeMillis() - lastSignalTime;
                        if (elapsed > WATCHDOG_TIMEOUT_MS) {
                            onSignalLost();
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // expected
                }
                watchdogThread = null;
            }
        });
        watchdogThread.start();
    }

    private void stopMonitor(RadioMonitor monitor) {
        try {

            monitor.interrupt();
            Log.d(LOG_TAG, "Stopped " + monitor.monitorName);
            monitors.remove(monitor);
        } catch (Exception e) {
            Log.e(LOG_TAG, "could not interrupt " + monitor.monitorName);
        }
    }

    private void stopMonitorsExcept(String name) {
        // Iterates over a copy because stopMonitor removes entries from monitors. For example,
        // with A, B and C running and name B, this stops A and C.
        for (RadioMonitor m : new ArrayList<>(monitors)) {
            if (!m.monitorName.equals(name)) {
                stopMonitor(m);
            }
        }
    }

    /**
     * Treats 0 and ±255 as no reading. -255 is also the value onSignalLost writes.
     */
    public static boolean isValidSignal(int signal) {
        return (signal != 0 && signal != -255 && signal != 255);
    }

    public void stop() {
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(servicesListener);
        stopAll();
        if (watchdogThread != null) watchdogThread.interrupt();
        listener = null;
    }

    public RadioMonitor getSelectedMonitor() {
        return selectedMonitor;
    }

    String getSelectedMonitorName() {
        if (selectedMonitor != null) {
            return selectedMonitor.monitorName;
        }
        return null;
    }

    public RadioMonitor findMonitor(String name) {
        for (RadioMonitor monitor : monitors) {
            if (monitor.monitorName.equals(name)) {
                return monitor;
            }
        }
        return null;
    }

    public boolean hasMonitors() {
        return !monitors.isEmpty();
    }

    /**
     * Measured from the last start. False before start has ever run only if the clock is under
     * 7000 ms.
     */
    public boolean isTimedOut() {
        return (System.currentTimeMillis() - startTime) > timeoutMs;
    }

    public void start(UASItem listener) {
        Log.d(LOG_TAG, "Starting RadioDiscovery");
        String[] default_services = UASToolDropDownReceiver.getInstance()
                .getPluginContext().getResources()
                .getStringArray(PluginResources.Array2.radio_discovery_services_default);

        // A stored choice overrides the default array. If the key is absent, every default service
        // is used.
        Set<String> default_services_hash = new HashSet<>(Arrays.asList(default_services));
        Set<String> enabled_services = new HashSet<>(UASToolDropDownReceiver.getSharedPrefs().getStringSet("uastool.pref_radio_discovery_service", default_services_hash));

        this.listener = listener;
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(servicesListener);

        for (String service : enabled_services) {
            // "WiFi Signal" starts here only when it is the only enabled service. With it and one
            // other service enabled, only the other starts. selectMonitor can still create it
            // later.
            if ("WiFi Signal".equals(service) && enabled_services.size() != 1) {
                continue;
            }
            createMonitor(service);
        }

        // Set after the monitors have started, so isTimedOut counts from here. restart goes
        // through start and resets it.
        this.startTime = System.currentTimeMillis();
    }

    public void showMonitor(String name) {
        selectMonitor(name);

        RadioMonitor monitor = getSelectedMonitor();

        // Only a monitor that has a status code gets a config screen. Names with no monitor, such
        // as "Mavlink Radio" or unknown names, do nothing here.
        if (monitor != null && monitor.hasStatusCode()) {
            UASToolFragment fragment = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();
            // Falls back to the active UAS when discovery has no listener. A read-only item or a
            // missing fragment leads to the toast instead of the screen.
            UASItem item = listener != null ? listener : UASToolDropDownReceiver.getActiveUAS();
            // with no vehicle the screen opens with no item, as Radio Setup's own path does
            if (fragment != null && (item == null || !item.isReadOnly())) {
                fragment.showRadioConfig(item, monitor.getMonitorName());
            } else {
                UASToolDropDownReceiver.toastResource(PluginResources.StringIds.unable_to_show_messages_screen_bad_fragment);
            }
        }
    }

    public void onSignalLost() {
        // Locks on the singleton. The -255 written here is one of the values isValidSignal
        // rejects.
        synchronized (instance) {
            if (listener != null) {
                listener.setSignalStrength(-255);
            }
        }
    }

    public void restart() {
        stopAll();
        start(listener);
    }

    /**
     * Stops the other monitors first. It then reuses a running monitor with this name or creates
     * and starts one. The selection can stay null when createMonitor returns null.
     */
    public void selectMonitor(String name) {
        stopMonitorsExcept(name);
        if (selectedMonitor == null || !selectedMonitor.monitorName.equals(name)) {
            selectedMonitor = findMonitor(name);
            if (selectedMonitor == null) {
                selectedMonitor = createMonitor(name);
            }
        }
    }

    /**
     * Monitor threads call this with their readings. The first reading while nothing is selected
     * picks the sender. Values are forwarded without going through isValidSignal, and
     * lastSignalTime only moves while a listener is set.
     */
    public void onSignal(int signal, String name) {
        stopMonitorsExcept(name);
        if (selectedMonitor == null) {
            selectedMonitor = findMonitor(name);
        }
        if (this.listener != null) {
            lastSignalTime = System.currentTimeMillis();
            this.listener.setSignalStrength(signal);
            // The watchdog starts on the first signal delivered to a listener, not in start.
            if (this.watchdogThread == null) {
                startWatchdog();
            }
        }
    }

    /**
     * Hands the addresses to every running monitor. updateAddresses skips null or empty values.
     */
    public void setAddresses(String ip, String uid) {
        for (RadioMonitor monitor : monitors) {
            monitor.updateAddresses(ip, uid);
        }
    }

    /**
     * Starts the thread immediately and returns it. Names with no monitor return null, and unknown
     * names also show a toast. Nothing here checks for an existing entry, so a second call with
     * the same name adds a second running monitor.
     */
    public RadioMonitor createMonitor(String name) {

        RadioMonitor monitor = null;
        switch (name) {
            case "WaveRelay":
                monitor = new WaveRelayMonitor();
                monitors.add(monitor);
                break;
            case "TrellisWare":
                monitor = new TrellisWareRadioMonitor();
                monitors.add(monitor);
                break;
            case "Silvus":
                monitor = new SilvusMonitor();
                monitors.add(monitor);
                break;
            case "WiFi Signal":
                monitor = new WifiSignalMonitor();
                monitors.add(monitor);
                break;
            case "Mavlink Radio":
                // no monitor for this service
                break;
            default:
                UASToolDropDownReceiver.toast("Invalid monitor: " + name);
        }

        if (monitor != null) {
            Log.d(LOG_TAG, "Starting " + monitor.monitorName);
            monitor.start();
        }
        return monitor;
    }

    /**
     * Does nothing when no monitor has that name.
     */
    public void removeMonitor(String name) {
        RadioMonitor monitor = findMonitor(name);
        if (monitor != null) {
            stopMonitor(monitor);
        }
    }


}
