/*
 * Runs a single Kestrel telemetry reader chosen from shared preferences and exposes an
 * IndagoUASItem for it while that reader reports a connection. startMonitoring shuts down any
 * earlier reader and builds a transport for Legacy Trellisware, Multicast or Unicast. It can open
 * a CSV flight log and starts a once-a-second poll on a single-thread scheduler. getPlatforms
 * creates the item lazily on the first connected check and clears the list when the reader is
 * missing or disconnected. stopMonitoring queues disconnection of the current items on the
 * scheduler thread before cancelling the poll and shutting down the reader, and restart chains
 * stop, registry clear and start.
 */
package com.galdetix.android.uastool.indago;

import android.content.Context;
import android.content.SharedPreferences;

import talvator.UASTool.KestrelTelemetryThread;
import talvator.UASTool.KestrelTransport;
import talvator.UASTool.Protocol;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class IndagoMonitor extends PlatformMonitor {

    private final static String TAG = "IndagoMonitor";
    private final AtomicInteger attempts = new AtomicInteger(0);

    private final SharedPreferences preferences;

    /**
     * Volatile because the poll thread reads it while start and stop replace it; getPlatforms
     * copies it once into a local so a single reference is used for the whole call.
     */
    private volatile KestrelTelemetryThread reader;
    private boolean monitoring = false;
    private Protocol protocol;
    /**
     * Copy-on-write so the poll thread can iterate while getPlatforms or the stop task adds or
     * clears. getPlatforms adds an item only when the list is empty.
     */
    private final List<UASItem> platforms = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Future<?> pollTask;

    /**
     * Resolves to <root>/tools/uastool/kestrelLogs/. The trailing separator lets a file name be
     * appended directly.
     */
    private static final String logDirectory = FileSystemUtils.getRoot().getPath() + File.separatorChar + "tools" + File.separatorChar + "uastool" + File.separator +
            "kestrelLogs" + File.separatorChar;

    /**
     * Static, so it is generated once per process and passed to every IndagoUASItem built here,
     * including those built after a restart.
     */
    private static final String sessionId = UUID.randomUUID().toString();

    public IndagoMonitor(Context context, SharedPreferences preferences) {
        super(context, "Indago 3 (Kestrel)");
        this.preferences = preferences;
    }

    @Override
    public void startMonitoring(boolean resume) {
        super.startMonitoring(resume);

        Log.d(TAG, "Beginning Monitoring");
        protocol = new Protocol("kestrel");
        // The monitoring flag simply records the resume argument.
        setMonitoring(resume);

        // Stops a reader left from an earlier start so that it does not keep running alongside the
        // one built below.
        if(reader != null) {
            reader.interrupt();
            reader.shutdown();
        }
        reader = null;

        String connection_type = preferences.getString("uastool.indago.pref_connection_type", "Multicast");
        // A non-numeric port preference falls back to the default port 20000.
        int autopilot_port;
        try {
            autopilot_port = Integer.parseInt(preferences.getString("uastool.indago.pref_indago_autopilot_port", "20000"));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Invalid autopilot port, using 20000");
            autopilot_port = 20000;
        }
        String multicast_address = preferences.getString("uastool.indago.pref_indago_ip_address", "239.1.1.200");
        String src_adapter = preferences.getString("uastool.indago.pref_src_adapter", null);

        Log.d(TAG, "Using " + connection_type);

        switch(connection_type) {
            // Uses the fixed port 7909 and ignores the autopilot port and source adapter
            // preferences; the true flag passed to the thread is set only for this mode.
            case "Legacy Trellisware":
                    reader = new KestrelTelemetryThread(new KestrelTransport(multicast_address, 7909), true);
                    reader.start();
                break;

            case "Multicast":
                reader = new KestrelTelemetryThread(new KestrelTransport(multicast_address, autopilot_port, src_adapter), false);
                reader.start();
                break;

            // Unicast listens on the port alone, with no address or adapter.
            case "Unicast":
                reader = new KestrelTelemetryThread(new KestrelTransport(autopilot_port), false);
                reader.start();
                break;

            // An unknown type leaves reader null, so no log is opened and getPlatforms returns an
            // empty list.
            default:
                Log.d(TAG, "Invalid connection type");
        }

        if (reader != null) {
            if (preferences.getBoolean("uastool.pref_log_flight_data", true)) {
                // Spaces and colons in the Date text become underscores so that it can serve as a
                // file name, with ".csv" appended.
                String fileName = new Date().toString().replaceAll(" ", "_").replaceAll(":", "_") + ".csv";
                File outputFile = new File(logDirectory + fileName);
                // Creates the kestrelLogs directory on first use. The path always has a parent, so
                // requireNonNull does not trip.
                Objects.requireNonNull(outputFile.getParentFile()).mkdirs();
                reader.openLogFile(outputFile);
            }
        }
        // once a second: a connected vehicle's item is reported (and selected, see uasConnected)
        if (pollTask == null)
            pollTask = scheduler.scheduleWithFixedDelay(() -> {
                for (UASItem item : getPlatforms())
                    if (!item.isConnected())
                        uasConnected(item);
            }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopMonitoring() {
        super.stopMonitoring();
        // Its items are lost (no longer selected), so the one a restart makes is selected; on the
        // poll's thread, after a poll still running, which may have just reported one.
        final List<UASItem> stopped = new ArrayList<>(platforms);
        scheduler.execute(() -> {
            for (UASItem item : platforms)
                if (!stopped.contains(item))
                    stopped.add(item);
            for (UASItem item : stopped)
                uasDisconnected(item);
            platforms.clear();
        });
        if (pollTask != null)
            pollTask.cancel(false);
        // cancel(false) lets a poll already running finish. The queued disconnect task runs after
        // it on the same thread.
        pollTask = null;

        if(reader != null) {
            reader.interrupt();
            reader.shutdown();
        }
        reader = null;
    }

    @Override
    public List<UASItem> getPlatforms() {

        KestrelTelemetryThread current = reader;
        // A missing reader or a lost connection empties the list, so callers see no platform until
        // checkConnection passes again.
        if(current == null || !current.checkConnection()) {
            platforms.clear();
        }
        else {
            if (platforms.isEmpty()) {
                // The callsign is "UAS-" plus the device's own callsign; for example, a device
                // callsign of ALPHA gives "UAS-ALPHA".
                MapView mapView = UASToolDropDownReceiver.getInstance().getMapView();
                String callsign = "UAS-" + mapView.getDeviceCallsign();
                IndagoUASItem uas = new IndagoUASItem(sessionId, callsign, true);
                // Binds the new item to the reader that was just checked, not to the field, which
                // may have changed.
                uas.onKestrelChanged(current);
                platforms.add(uas);
            }
        }

        // Runs on every call, which includes each one-second poll.
        if(current != null)
            Log.d(TAG, "Connected to Indago Version: " + current.getVehicleInfo());

        return platforms;
    }

    @Override
    public boolean isNamed(String name) {
        // Matches only the exact name given to the superclass constructor.
        return this.name.equals(name);
    }

    @Override
    public void setMonitoring(boolean status) {
        this.monitoring = status;
    }

    public void restart(){
        Log.d(TAG, "Restarting Indago Monitor");
        stopMonitoring();
        // The registry is cleared between stop and start. Stop's disconnect work is queued on the
        // scheduler and may still be pending at this point.
        UASToolDropDownReceiver.getInstance().getPlatformRegistry().clear();
        startMonitoring(false);
    }
}
