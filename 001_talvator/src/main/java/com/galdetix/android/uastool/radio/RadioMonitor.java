/*
 * Base thread for one radio's signal monitor. Subclasses supply run and may override the
 * preference-key getters, the status code and the description. It keeps a ground and a vehicle
 * endpoint; their setters also persist the value under the subclass's key when one is given. A
 * preference listener registered in the constructor feeds ground IP and vehicle UID changes back
 * into those setters, and restarts the monitor on one IP key. interrupt unregisters that listener
 * before stopping the thread. restart swaps this monitor for a fresh one of the same name through
 * RadioDiscovery.
 */
package com.galdetix.android.uastool.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import talvator.UASTool.NetworkUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public abstract class RadioMonitor extends Thread {

    /**
     * Set by showUnreachableAlert and never reset here, so each instance shows the alert at most
     * once. A restarted monitor is a new instance and can show it again.
     */
    protected boolean alertShown = false;

    public String getDiscoveredAddress() {
        return discoveredAddress;
    }

    public RadioEndpoint getGroundEndpoint() {
        return groundEndpoint;
    }

    public RadioEndpoint getVehicleEndpoint() {
        return vehicleEndpoint;
    }

    public static class RadioEndpoint {
        public String ip;
        public String uid;

        @NonNull
        @Override
        public String toString() {
            return "IP: " + ip + " UID: " + uid;
        }
    }

    /**
     * Final and created with the monitor, so the endpoint getters never return null. ip and uid
     * start as null.
     */
    private final RadioEndpoint groundEndpoint = new RadioEndpoint();
    private final RadioEndpoint vehicleEndpoint = new RadioEndpoint();

    private String discoveredAddress = null;

    /**
     * RadioDiscovery uses this name for findMonitor, stopMonitorsExcept and restart.
     */
    protected final String monitorName;

    @Override
    public abstract void run();

    protected RadioMonitor(String name) {
        this.monitorName = name;
        // Registered on every construction and removed only by interrupt, so every monitor not yet
        // interrupted keeps receiving changes.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public String getMonitorName() {
        return monitorName;
    }

    public String getDescription() {
        return "";
    }

    /**
     * Stores the value and, when the subclass supplies a non-empty key, persists it with apply.
     * The other three setters follow the same pattern.
     */
    public void setVehicleIp(String ip) {
        this.vehicleEndpoint.ip = ip;
        String key = getVehicleIpKey();
        if (key != null && !key.isEmpty()) {
            UASToolDropDownReceiver.getSharedPrefs()
                    .edit()
                    .putString(key, ip)
                    .apply();
        }
    }

    public void setVehicleUid(String uid) {
        this.vehicleEndpoint.uid = uid;
        String key = getVehicleUidKey();
        if (key != null && !key.isEmpty()) {
            UASToolDropDownReceiver.getSharedPrefs()
                    .edit()
                    .putString(key, uid)
                    .apply();
        }
    }


    public void setGroundUid(String uid) {
        this.groundEndpoint.uid = uid;
        String key = getGroundUidKey();
        if (key != null && !key.isEmpty()) {
            UASToolDropDownReceiver.getSharedPrefs()
                    .edit()
                    .putString(key, uid)
                    .apply();
        }
    }

    protected void setDiscoveredAddress(String ip) {
        this.discoveredAddress = ip;
    }


    /**
     * If the key is one the listener watches, the write fires the listener, which calls this again
     * with the same value. SharedPreferences does not report an unchanged value, so that round
     * trip stops.
     */
    public void setGroundIp(String ip) {
        this.groundEndpoint.ip = ip;
        String key = getGroundIpKey();
        if (key != null && !key.isEmpty()) {
            UASToolDropDownReceiver.getSharedPrefs()
                    .edit()
                    .putString(key, ip)
                    .apply();
        }
    }

    /**
     * These key getters return null by default, so the base class keeps endpoints in memory only.
     */
    public String getVehicleIpKey() {
        return null;
    }

    public String getVehicleUidKey() {
        return null;
    }

    public String getGroundIpKey() {
        return null;
    }

    public String getGroundUidKey() {
        return null;
    }

    /**
     * A finished Java Thread cannot be started again, so this builds a new instance instead. The
     * new instance joins discovery's list, but discovery's selectedMonitor is not updated here.
     */
    public void restart() {
        interrupt();
        RadioDiscovery discovery = RadioDiscovery.getInstance();
        discovery.removeMonitor(monitorName);
        discoveredAddress = null;
        discovery.createMonitor(monitorName);
    }

    /**
     * Null or empty values are ignored, so updating one value keeps the other.
     */
    public void updateAddresses(String ip, String uid) {
        if (ip != null && !ip.isEmpty()) {
            setVehicleIp(ip);
        }
        if (uid != null && !uid.isEmpty()) {
            setVehicleUid(uid);
        }
    }

    @Override
    public void interrupt() {
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.interrupt();
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    // On newer Android versions, clearing the preferences reports a null key.
                    if (key == null) return;
                    // The keys are not checked against this monitor's type. Every running monitor
                    // copies a ground IP or vehicle UID written under any listed key, and every
                    // one restarts on the SA IP key.
                    switch (key) {
                        case "uastool.RADIO_SILVUS_GROUND_IP":
                        case "uastool.RADIO_WAVE_RELAY_GROUND_IP":
                            String ip = sp.getString(key, "");
                            RadioMonitor.this.setGroundIp(ip);
                            break;

                        case "uastool.RADIO_SILVUS_VEHICLE_UID":
                        case "uastool.RADIO_WAVE_RELAY_VEHICLE_UID":
                            String uid = sp.getString(key, "");
                            RadioMonitor.this.setVehicleUid(uid);
                            break;

                        case "uastool.RADIO_WAVE_RELAY_SA_IP":
                            RadioMonitor.this.restart();
                            break;
                    }
                }
            };

    public Integer getStatusCode() {
        return null;
    }

    /**
     * RadioDiscovery.showMonitor and RadioHelpDialog use this to decide whether to offer a config
     * screen.
     */
    public boolean hasStatusCode() {
        return getStatusCode() != null;
    }

    public int getHelpResId() {
        return PluginResources.Layout.radio_monitor_help;
    }


    /**
     * The method is synchronized and sets the flag before posting, so only the first caller
     * schedules a dialog, even across threads.
     */
    protected synchronized void showUnreachableAlert(String address, final String message) {
        if (alertShown) {
            return;
        }

        alertShown = true;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
                builder.setTitle(monitorName + " Radio API Unreachable");
                String messageStr = "The radio signal strength indicator will be unavailable in this configuration. This does not directly impact vehicle control.";

                messageStr += "\n\nDiscovered Radio Address: " + address;

                // Only the first number of each address is compared. A radio and device whose
                // first numbers differ get the subnet hint; matching first numbers get none.
                String[] radio_ip = address.split("\\.");
                String[] device_ip = NetworkUtils.getLocalIpAddress().split("\\.");
                if (!radio_ip[0].equals(device_ip[0])) {
                    messageStr += "\n\nMake sure radio and EUD IP addresses are on the same subnet." +
                            "\n\nEUD Address: " + NetworkUtils.getLocalIpAddress();
                }

                // The caller's extra text goes last, after a blank line, and only when it is
                // non-empty.
                String append_msg = message;
                if (append_msg != null && !append_msg.isEmpty()) {
                    messageStr += "\n\n" + append_msg;
                }

                builder.setMessage(messageStr);
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
