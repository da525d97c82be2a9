/*
 * Builds a settings screen for another radio type with an SA address setting and a spinner for
 * choosing the remote node ID, and keeps the screen in step with the radio monitor. When the
 * screen is attached to the window with a monitor present, a background thread calls onShow every
 * two seconds. onShow posts to the view's thread, which maps the monitor's discovered-address
 * value to an error or status message, fills the spinner with neighbor IDs and sets the icon from
 * the configured flag. Selecting a node pushes the ID to the monitor and refreshes at once.
 * Detaching interrupts the poller.
 */
package com.galdetix.android.uastool.radio.waverelay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.WaveRelayMonitor;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioConfigScreen;
import com.galdetix.android.uastool.radio.RadioDiscovery;

public class WaveRelayConfigScreen extends RadioConfigScreen {

    /**
     * The latest poller started by startPolling; the thread clears the field when it exits,
     * provided no newer poller has taken it.
     */
    private Thread pollThread;

    /**
     * Looked up in attachTo. A null value means no items are added and polling never starts.
     */
    private WaveRelayMonitor waveRelayService;

    /**
     * The spinner that onShow updates on every poll tick; it is created in onAttachedToWindow
     * before polling starts.
     */
    private SettingsItem remoteNodeItem;

    public WaveRelayConfigScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Refreshes the status every two seconds until the thread is interrupted.
    private void startPolling() {
        // Interrupts the previous poller before replacing it, so that only the newest thread keeps
        // looping once the old one reaches its next check or sleep.
        if (pollThread != null)
            pollThread.interrupt();

        pollThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // An interrupt during sleep exits through the catch. This check catches one that
                // lands while onShow runs.
                while (!Thread.currentThread().isInterrupted()) {

                    // onShow only posts to the view's thread, so this thread never touches views
                    // itself.
                    onShow();

                    try {
                        // Each tick posts one refresh Runnable, so the screen updates about every
                        // 2000 ms.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // Catching InterruptedException clears the interrupt flag, so the loop has
                        // to be left with break; the while check would not see the interrupt.
                        break;
                    }
                }
                // Cleared on exit so a later check sees no running poller, unless a newer poller
                // has already taken the field.
                if (pollThread == Thread.currentThread())
                    pollThread = null;
            }
        });
        pollThread.start();
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment frag) {
        super.attachTo(item, frag);

        // Same lookup as the other radio screens; a monitor of a different type under this key
        // would throw ClassCastException.
        waveRelayService = (WaveRelayMonitor) RadioDiscovery.getInstance().findMonitor(
                "WaveRelay");

        // Only a toast is shown; onAttachedToWindow then skips building the list.
        if (waveRelayService == null) {
            UASToolDropDownReceiver.toast(
                    "WaveRelay service is not started");
        }
    }

    @Override
    public void onShow() {
        // Both the poll thread and the spinner listener call this method. Posting keeps every view
        // and adapter change on the view's thread.
        post(new Runnable() {
            @Override
            public void run() {
                // The monitor reports problems through this value as string keys. Each known key
                // maps to a message, and any other non-null string hides the status just as null
                // does.
                String error = waveRelayService.getDiscoveredAddress();

                // Stays null, meaning no icon, unless a case below or the configured flag sets it.
                Drawable statusDrawable = null;

                // The null check comes first because a switch on a null String throws
                // NullPointerException.
                if (error != null) {
                    switch (error) {
                        case "com.galdetix.android.uastool.waverelay.no_neighbors_detected":
                            showError("No Neighbors Detected on Network",
                                    "Possible Causes:\n"
                                            + "  - No other radios on the network\n"
                                            + "  - Wave Relay's SA message interval is set to \"Dynamic\"\n"
                                            + "\nTo change the interval to the recommended \"3 sec\" via the radio webpage: \"Node Configuration->Node Configuration->Wave Relay SA->Update Interval\"\n"
                                            +
                                            "\nNote: After saving this change, the radio will reboot.",
                                    PluginResources.Color2.indago_red);
                            break;
                        case "com.galdetix.android.uastool.waverelay.local_ip_required":
                            showError("No Wave Relay radios detected on network",
                                    "Possible Causes:\n"
                                            + "  - Unable to retrieve local radio IP.\n"
                                            + "  - Wave Relay's SA message interval is set to \"Dynamic\"\n"
                                            + "\nTo change the interval to the recommended \"3 sec\" via the radio webpage: \"Node Configuration->Node Configuration->Wave Relay SA->Update Interval\"\n"
                                            +
                                            "\nNote: After saving this change, the radio will reboot.",
                                    PluginResources.Color2.indago_red);
                            break;
                        case "com.galdetix.android.uastool.waverelay.multiple_discovery_conflict":
                            showError("Multiple local discovery messages received.",
                                    "Ground and vehicle radios are reporting the same information:\n"
                                            + "\n"
                                            + "Ground IP: " + waveRelayService.getGroundEndpoint().ip + "\n"
                                            + "Vehicle IP: "
                                            + waveRelayService.getVehicleEndpoint().ip + "\n"
                                            + "Ground UID: " + waveRelayService.getGroundEndpoint().uid + "\n"
                                            + "Vehicle UID: " + waveRelayService.getVehicleEndpoint().uid + "\n"
                                            + "\nThis is likely due to network configuration (additional router in the loop, etc) rather than the radios"
                                            + " being misconfigured. Check network configuration and then restart UASTool.",
                                    PluginResources.Color2.indago_red);
                            break;
                        // Only this case sets the failed icon; the showError cases leave the icon
                        // null.
                        case "com.galdetix.android.uastool.waverelay.remote_id_required":
                            showStatus("Unable to detect remote node ID. Manual action required.",
                                    PluginResources.Color2.indago_red);
                            statusDrawable = getFailedDrawable();
                            break;
                        default:
                            hideStatus();
                            break;
                    }
                } else {
                    hideStatus();
                }

                // Checked after the switch, so configured wins: remote_id_required with configured
                // true still ends with the passed icon.
                if (waveRelayService.configured) {
                    statusDrawable = getPassedDrawable();
                }

                // The field is only reassigned when it changes, but the adapter is notified at the
                // end in every case.
                if (remoteNodeItem.iconAlt != statusDrawable) {
                    remoteNodeItem.iconAlt = statusDrawable;
                }

                // Options are rebuilt on every tick from neighborIds, so the spinner follows newly
                // discovered or lost neighbors.
                setOptions(remoteNodeItem, waveRelayService.neighborIds);
                // The shown value is read back from the monitor's vehicle endpoint, so a selection
                // made via setVehicleUid appears here on the next refresh.
                remoteNodeItem.value = waveRelayService.getVehicleEndpoint().uid;
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without the service, no items are added and polling never starts. onShow would
        // dereference the null service.
        if (waveRelayService == null)
            return;

        // The variable is reused for the second group header further down; each header is a
        // separate item.
        SettingsItem ipItem = new SettingsItem();
        ipItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
        ipItem.label = "Local Radio";
        listAdapter.add(ipItem);

        SettingsItem connectExternalItem = new SettingsItem();
        connectExternalItem.itemType = SettingsItem.ItemType.IP;

        connectExternalItem.label = "SA Address";
        // The subtitle carries the preference key used for this setting.
        connectExternalItem.subtitle = "uastool.RADIO_WAVE_RELAY_SA_IP";
        connectExternalItem.hint = "239.23.212.229";
        connectExternalItem.description = "IP address on which the SA messages are being broadcast. This can be configured from the radio webpage.";
        connectExternalItem.listener = PreferenceUtils.getPreferenceListener();

        PreferenceUtils.loadValue(connectExternalItem);

        listAdapter.add(connectExternalItem);

        ipItem = new SettingsItem();
        ipItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
        ipItem.label = "Remote Radio";
        listAdapter.add(ipItem);

        remoteNodeItem = new SettingsItem();
        remoteNodeItem.itemType = SettingsItem.ItemType.SPINNER;

        remoteNodeItem.label = "Remote/Aircraft Node ID";
        remoteNodeItem.description = "Serial Number of the vehicle's radio. This can be found on WaveRelay's webpage under \"unit info\". Some platforms automatically query the vehicle for this information.";

        // Fills the spinner once before the first poll, so it is not empty until the first tick.
        setOptions(remoteNodeItem, waveRelayService.neighborIds);

        remoteNodeItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem i) {
                // A new selection clears configured, so the passed icon drops until configured is
                // set true again. onShow refreshes at once rather than waiting for the next poll.
                waveRelayService.setVehicleUid(remoteNodeItem.value);
                waveRelayService.configured = false;
                onShow();
            }
        };

        listAdapter.add(remoteNodeItem);

        // Started last because onShow dereferences remoteNodeItem, which must already exist.
        startPolling();
    }

    @Override
    public void onDetachedFromWindow() {
        // The field is not cleared here; the exiting poller clears it itself.
        super.onDetachedFromWindow();

        // Null when no monitor was found, since polling never started.
        if (pollThread != null) {
            pollThread.interrupt();
        }
    }

}
