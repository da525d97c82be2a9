/*
 * Builds a settings list for a radio link: a local radio IP field, a broadcast discovery button
 * and a remote node ID spinner, all backed by a monitor that attachTo looks up through
 * RadioDiscovery. Showing or entering the IP starts a background worker that calls
 * fetchDiscoveredNodes, and the result callbacks post UI updates back to the view thread to set
 * icons, show the discovery button and fill the node options. Enabling discovery goes through a
 * confirmation dialog and then toggleDiscoveryWithRetry with the password, whose callback may
 * reopen the password editor. While attached, one shared scheduler polls the monitor every ten
 * seconds through the same verifyThread slot, and detaching cancels the poll. onAttachedToWindow
 * reads the monitor that attachTo sets, so it sees null unless attachTo ran first.
 */
package com.galdetix.android.uastool.radio.silvus;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioConfigScreen;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Configuration screen for the Silvus radio: local radio IP, broadcast discovery
 * and remote node ID.
 */

public class SilvusConfigScreen extends RadioConfigScreen {
    /**
     * Static and single-threaded, so every instance shares one scheduler thread; its tasks run off
     * the UI thread, which is why the poll hands all view changes to post.
     */
    private final static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static handle to the one polling task across all instances; startStatusPolling schedules
     * only while it is null and cancelStatusPolling resets it to null.
     */
    private static Future<?> statusFuture = null;
    /**
     * Preference key handed to setDontWarnKey on the broadcast discovery confirmation dialog.
     */
    private static final String dontAskPrefKey = "uastool.RADIO_SILVUS_DONT_ASK";

    /**
     * Set by attachTo and null when no monitor is registered under that name; onShow then returns
     * early and polling is not started.
     */
    private SilvusMonitor silvusMonitor;
    /**
     * Holds the current background worker, from either a user verification or a poll fetch.
     * beginVerification and the poll task both check it under this instance's lock, so a new
     * worker starts only once the previous one has ended.
     */
    private Thread verifyThread;

    private SettingsItem localIpItem;
    private SettingsItem passwordItem;
    private SettingsItem broadcastItem;
    private SettingsItem remoteNodeItem;

    public SilvusConfigScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment pager) {
        super.attachTo(item, pager);
        // Looked up by name and cast, so a registered monitor under this name must be a
        // SilvusMonitor.
        silvusMonitor = (SilvusMonitor) RadioDiscovery.getInstance().findMonitor("Silvus");
        if (silvusMonitor == null)
            UASToolDropDownReceiver.displayToast("Silvus Radio Service is not started");

    }

    @Override
    public void onShow()
    {
        // Without a monitor there is no endpoint to read, so items keep the values set in
        // onAttachedToWindow.
        if (silvusMonitor == null)
            return;
        //always get the value of IP
        localIpItem.value = silvusMonitor.getGroundEndpoint().ip;
        // The monitor's IP wins; the stored preference is used only when it is empty, and its
        // default is null, so the value can still stay empty.
        if (TextUtils.isEmpty(localIpItem.value))
            localIpItem.value = UASToolDropDownReceiver.getSharedPrefs()
                    .getString("uastool.RADIO_SILVUS_GROUND_IP", null);

        remoteNodeItem.value =silvusMonitor.getVehicleEndpoint().uid;
        // An empty IP marks both the IP and the broadcast items as failed, but the listener call
        // below still starts a verification with that empty value.
        if (TextUtils.isEmpty(localIpItem.value)) {
            broadcastItem.iconAlt = getFailedDrawable();
            localIpItem.iconAlt = getFailedDrawable();
        }

        listAdapter.notifyDataSetChanged();
        // Fires the IP listener directly with a null item; the listener ignores its argument, so
        // this starts the same background verification a user action would.
        localIpItem.listener.onAction(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Add connection information dialog
        statusIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status icon opens a help dialog with subnet hints for the user to
                // check against the IP field.
                AlertDialogBuilder b = new AlertDialogBuilder();
                b.setTitle("Silvus Connection Information");
                b.setMessage("Double check the address in the Local Radio IP field.\n"
                        + "Ensure the EUD is on the same subnet.\n\n"
                        + "Silvus v4 Firmware:\nRadio factory-static IP is typically on the "
                        + "172.20.x.x/16 subnet (255.255.0.0 subnet mask)"
                        + "\n\nSilvus v5 Firmware:\nRadio factory-static IP is typically on the "
                        + "172.17.x.x/12 subnet (255.240.0.0 subnet mask)");
                b.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.show();
            }
        });

        // Group headers only label sections; the adapter lists items in the order they are added.
        SettingsItem group = new SettingsItem();
        group.itemType = SettingsItem.ItemType.GROUP_HEADER;
        group.label = "Local Radio";
        listAdapter.add(group);

        // IP
        localIpItem = new SettingsItem();
        localIpItem.itemType = SettingsItem.ItemType.IP;
        // onShow, called at the end of this method, overwrites this value with the monitor's IP
        // or the stored preference.
        localIpItem.value = UASToolDropDownReceiver.getSharedPrefs()
                .getString("uastool.RADIO_SILVUS_GROUND_IP", "172.20.0.1");
        localIpItem.label = "Local Radio IP";
        localIpItem.description = "Enter the local radio's factory-static or virtual IP address.";
        // The IP listener runs fetchDiscoveredNodes with the current field value on a worker
        // thread, and the outcome arrives in localIpCallback.
        localIpItem.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onAction(SettingsItem item) {
                beginVerification(localIpItem, new Runnable() {
                    @Override
                    public void run()
                    {
                        silvusMonitor.fetchDiscoveredNodes(localIpItem.value, localIpCallback);
                    }
                });
            }
        };
        listAdapter.add(localIpItem);

        // Broadcast Discovery
        broadcastItem = new SettingsItem();
        broadcastItem.itemType = SettingsItem.ItemType.BUTTON;
        broadcastItem.label = "Broadcast Discovery";
        broadcastItem.description = "Click to enable local discovery. Local discovery is a setting "
                + "on the radio that will allow UASTool to automatically find the radio and "
                + "configure UASTool to show Signal Quality.";
        broadcastItem.title = "Enable";
        broadcastItem.listener = broadcastClickListener;
        // The button starts hidden with a hint until an IP verifies; localIpCallback.onSuccess
        // shows it and onFailure hides it again.
        setBroadcastDiscoveryEnable(false);
        listAdapter.add(broadcastItem);

        // Password (not listed; used when enabling broadcast discovery)
        passwordItem = new SettingsItem();
        // This item is never added to the adapter; it is only edited through
        // SettingsAdapter.showEditDialog when the radio asks for a password.
        passwordItem.itemType = SettingsItem.ItemType.PASSWORD;
        passwordItem.value = "HelloWorld";
        passwordItem.label = "Password";
        passwordItem.description = "This field is optional and is only needed if Login "
                + "Authentication is on, and if you want to turn on broadcast discovery on the "
                + "local radio.";
        // This listener is what actually sends the enable request; the broadcast dialog's Continue
        // button calls it, and it is gated by beginVerification like the IP check.
        passwordItem.listener = new SettingsItem.ItemListener()
        {
            @Override public void onAction(SettingsItem item) {
                // Passing true asks the monitor to turn discovery on, using the current IP and
                // password; saveCallback reports the outcome.
                beginVerification(broadcastItem, () -> silvusMonitor.toggleDiscoveryWithRetry(
                        localIpItem.value, passwordItem.value, true, saveCallback));
            }
        };

        group = new SettingsItem();
        group.itemType = SettingsItem.ItemType.GROUP_HEADER;
        group.label = "Remote Radio";
        listAdapter.add(group);

        // Node ID
        remoteNodeItem = new SettingsItem();
        remoteNodeItem.itemType = SettingsItem.ItemType.SPINNER_EDIT;
        remoteNodeItem.label = "Remote/Aircraft Radio Node ID";
        remoteNodeItem.description = "This field auto populates when the local IP is valid.\n"
                + "If remote Node ID does not populate, long press the entry to manually type "
                + "it in.";
        // Options are seeded from the monitor's discovered addresses only when a monitor exists;
        // localIpCallback and the poll refresh them later.
        if (silvusMonitor != null)
            setOptions(remoteNodeItem, silvusMonitor.discoveredAddresses);
        // Both a tap and an edit push the current value to the monitor as the vehicle UID, so a
        // manually typed node ID takes effect the same way as a picked one.
        remoteNodeItem.listener = new SettingsItem.ItemListener()
        {
            @Override public void onAction(SettingsItem item) {
                silvusMonitor.setVehicleUid(remoteNodeItem.value);
            }
            @Override public void onItemChanged(SettingsItem item) {
                silvusMonitor.setVehicleUid(remoteNodeItem.value);
            }
        };
        listAdapter.add(remoteNodeItem);

        // This must run after all items exist, because onShow writes to localIpItem and
        // remoteNodeItem and fires the IP listener.
        onShow();
        // Polling needs the monitor, so a screen without one never schedules it.
        if (silvusMonitor != null)
            startStatusPolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the password when the view leaves the window.
        passwordItem.value = "";
        if (verifyThread != null && verifyThread.isAlive())
            verifyThread.interrupt();

        // Because the future is static, this stops polling no matter which instance started it.
        cancelStatusPolling();
    }

    /**
     * Called from the worker thread, so every change to items and the adapter is posted to the
     * view thread.
     */
    private final SilvusMonitor.ResultCallback localIpCallback = new SilvusMonitor.ResultCallback() {
        @Override
        public void onSuccess() {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // On success the discovery button becomes usable, the node options are
                    // reloaded from what the fetch found, and the verified local IP is passed to
                    // setVehicleIp.
                    setBroadcastDiscoveryEnable(true);
                    localIpItem.iconAlt = getPassedDrawable();

                    setOptions(remoteNodeItem, silvusMonitor.discoveredAddresses);

                    silvusMonitor.setVehicleIp(localIpItem.value);
                    showStatus("Successfully verified " + localIpItem.label,
                            PluginResources.Color2.indago_lime_green);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure() {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    setBroadcastDiscoveryEnable(false);
                    localIpItem.iconAlt = getFailedDrawable();
                    showStatus("Failed to verify " + localIpItem.label, PluginResources.Color2.indago_red);
                    // Shows the status icon so the user can tap it for the connection help dialog
                    // set up in onAttachedToWindow.
                    statusIcon.setVisibility(View.VISIBLE);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }

        // Password prompts are not acted on during IP verification.
        @Override
        public void onPasswordRequired() {
        }
    };

    /**
     * Shows a confirmation first; Continue delegates to passwordItem's listener, which starts the
     * enable request on a worker thread.
     */
    private final SettingsItem.ItemListener broadcastClickListener = new SettingsItem.ItemListener() {

        @Override
        public void onAction(SettingsItem item) {

            AlertDialogBuilder b = new AlertDialogBuilder();
            b.setTitle("Broadcast Discovery");

            b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    passwordItem.listener.onAction(null);
                }
            });
            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    d.dismiss();
                }
            });
            b.setMessage("Enabling broadcast discovery on the radio will allow UASTool to "
                    + "automatically discover the local Silvus radio.");
            b.setDontWarnKey(dontAskPrefKey);
            b.show();

        }
    };

    /**
     * Reports the result of toggleDiscoveryWithRetry, again through posts because it is called off
     * the UI thread.
     */
    private final SilvusMonitor.ResultCallback saveCallback = new SilvusMonitor.ResultCallback() {
        @Override
        public void onSuccess() {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    showStatus("Enabled Broadcast Discovery.", PluginResources.Color2.indago_lime_green);
                    broadcastItem.iconAlt = getPassedDrawable();
                    listAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure() {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    broadcastItem.iconAlt = getFailedDrawable();
                    showStatus("Failed to save " + broadcastItem.label + ".", PluginResources.Color2.indago_red);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onPasswordRequired() {
            // A password rejection marks the button failed and opens the password editor so the
            // user can enter another one.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    showStatus("Invalid Password", PluginResources.Color2.indago_red);
                    broadcastItem.iconAlt = getFailedDrawable();
                    SettingsAdapter.showEditDialog(passwordItem);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * post queues the runnable on this view's UI thread, the only thread where items and the
     * adapter are touched.
     */
    private void postRunnable(Runnable r) {
        post(r);
    }

    /**
     * true shows the button with an empty unit text; false hides it and puts the reason in the
     * unit text.
     */
    private void setBroadcastDiscoveryEnable(boolean b) {
        broadcastItem.visible = b;
        broadcastItem.unit = b ? "" : "Requires verified radio IP";
    }

    /**
     * Synchronized on this instance, the same lock the poll task takes. For example, if a poll
     * fetch is still running when the user edits the IP, a toast is shown, nothing is verified and
     * the user must try again.
     */
    private synchronized void beginVerification(SettingsItem focus, final Runnable code) {
        if (this.verifyThread != null && this.verifyThread.isAlive()) {
            UASToolDropDownReceiver.displayToast(
                    "Verification still in progress please wait and try again later");
            return;
        }

        // A null reason makes the status read "Verifying " plus the item label, with a progress
        // icon on that item.
        updateVerifyingStatus(null, focus);

        verifyThread = new Thread(code);
        verifyThread.start();
    }

    private void updateVerifyingStatus(final String reason, final SettingsItem focus) {
        String msg;
        // Any non-empty reason replaces the default "Verifying" text word for word.
        if (FileSystemUtils.isEmpty(reason))
            msg = "Verifying " + focus.label + "...";
        else
            msg = reason;

        showStatus(msg, PluginResources.Color2.white);
        focus.iconAlt = getProgressDrawable();
        listAdapter.notifyDataSetChanged();
    }

    private void startStatusPolling() {
        if (statusFuture == null) {
            // First run after 2 seconds, then 10 seconds after each run ends; with a fixed delay a
            // slow run pushes the next one back instead of overlapping it.
            statusFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {

                    synchronized (SilvusConfigScreen.this) {
                        // A new fetch starts only when no worker is alive; it passes a null
                        // callback, so it only updates monitor state, which the status read below
                        // picks up.
                        if (verifyThread == null || !verifyThread.isAlive()) {
                            verifyThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    silvusMonitor.fetchDiscoveredNodes(localIpItem.value, null);
                                }
                            });
                            verifyThread.start();
                        }
                    }

                    try {
                        // This read may run before the fetch just started has finished, so it can
                        // reflect an earlier fetch.
                        String status = silvusMonitor.getDiscoveredAddress();

                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Four cases: the local IP constant fails both items; the drone ID
                                // constant shows the help error, passes the local IP and fails the
                                // node; any other non-null text clears both icons; null passes
                                // both and reloads the node value and options from the monitor.
                                if ("com.galdetix.android.uastool.silvus.local_ip_required"
                                        .equals(status)) {
                                    localIpItem.iconAlt = getFailedDrawable();
                                    remoteNodeItem.iconAlt = getFailedDrawable();

                                    listAdapter.notifyDataSetChanged();
                                } else if ("com.galdetix.android.uastool.silvus.drone_id_required"
                                        .equals(status)) {
                                    showError("Remote Node ID not found",
                                            "Possible Causes:"
                                                    + "\n  - Broadcast Discovery is not turned on."
                                                    + "\n  - Both radios' HTTPS settings do not "
                                                    + "match."
                                                    + "\n  - Incompatible radios and vehicle IP "
                                                    + "subnets."
                                                    + "\n\nIf remote Node ID does not populate:"
                                                    + "\n  - Long press the \"Remote/Aircraft "
                                                    + "Radio Node ID\" field below and manually "
                                                    + "type it in."
                                                    + "\n  - Node ID can be found on the Silvus "
                                                    + "Webpage"
                                                    + "\n\nTo turn on Broadcast Discovery on "
                                                    + "remote radio, go to Silvus Webpage with "
                                                    + "the remote radio IP:"
                                                    + "\n  - Tools and Diagnostics->Faults and "
                                                    + "Indicators->Broadcast Discovery->Discovery"
                                                    + "->ON->Save and Apply"
                                                    + "\n\nTo make sure both radios have the same "
                                                    + "HTTPS settings, go to Silvus Webapge on "
                                                    + "both radios:"
                                                    + "\n  - Security->Encryption->HTTP Secure("
                                                    + "HTTPS)"
                                                    + "\n\nMake sure all radios, ground station "
                                                    + "and vehicle IPs are in the same subnet",
                                            PluginResources.Color2.indago_red);

                                    localIpItem.iconAlt = getPassedDrawable();
                                    remoteNodeItem.iconAlt = getFailedDrawable();

                                    listAdapter.notifyDataSetChanged();
                                } else if (status != null) {
                                    hideStatus();
                                    localIpItem.iconAlt = null;
                                    remoteNodeItem.iconAlt = null;

                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    hideStatus();
                                    localIpItem.iconAlt = getPassedDrawable();
                                    remoteNodeItem.iconAlt = getPassedDrawable();
                                    remoteNodeItem.value = silvusMonitor.getVehicleEndpoint().uid;
                                    setOptions(remoteNodeItem, silvusMonitor.discoveredAddresses);

                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catching here keeps the schedule alive, since an exception escaping a
                        // scheduleWithFixedDelay task suppresses all later runs.
                        UASToolDropDownReceiver.displayToast(
                                "Silvus Status scheduler: " + e.getLocalizedMessage());
                        Log.e(UASToolScreen.TAG, "Status scheduler crash: ", e);
                    }
                }
            }, 2, 10, TimeUnit.SECONDS);
        }
    }

    private void cancelStatusPolling() {
        if (statusFuture != null) {
            // cancel(false) lets a poll already running finish; resetting to null lets the next
            // startStatusPolling schedule a fresh task.
            statusFuture.cancel(false);
            statusFuture = null;
        }
    }
}
