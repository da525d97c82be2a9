/*
 * Shows a connected MAVLink vehicle's parameters as a filterable, editable settings list. While
 * attached, paramListener is registered on the vehicle, and each parameter value that passes the
 * current filter becomes a row in the shared adapter, or updates its existing row, on the UI
 * thread. A stored display-mode preference decides whether rows are labeled by parameter ID or by
 * metadata description. Edits go back to the vehicle with setParamValue, and a parameter whose
 * metadata hint parses as true also prompts for an autopilot reboot. The adapter is created in
 * onAttachedToWindow, and every method that locks it expects that to have happened.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ArduPilotDialect;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.MetadataItem;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MAVLinkParamEditor extends SettingsScreen {

    /**
     * Last filter applied, compared with the next one in applyFilter and read by paramListener for
     * each incoming value; empty means every parameter is shown.
     */
    String filterText = "";
    /**
     * Set in attachTo from whether the vehicle's flight stack is an ArduPilotDialect.
     */
    boolean isRemoteLink = false;
    /**
     * Metadata keyed by parameter ID, replaced by loadParamMap; supplies descriptions for labels
     * and search, plus the hint that marks reboot-required parameters.
     */
    private Map<String, MetadataItem> params = new HashMap<>();
    /**
     * Pending debounce timer for the filter field; cancelled and replaced on each text change, and
     * nulled once it fires.
     */
    private CountDownTimer filterTimer;
    /**
     * 0 labels rows by parameter ID; any other value labels them by metadata description where
     * metadata exists. The dialog stores only 0 or 1.
     */
    private int displayMode = DEFAULT_DISPLAY_MODE;
    private static final int DEFAULT_DISPLAY_MODE = 0;
    private static final String PREF_DISPLAY_MODE_KEY = "com.galdetix.android.uastool.mavlink.MAVLinkParamEditor.param_display_mode";

    /**
     * Reacts only to the display-mode key: it rereads the mode and then refreshes, which clears
     * the list and reloads from the vehicle so every label is rebuilt. Registered in
     * onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
        new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
                if (PREF_DISPLAY_MODE_KEY.equals(key)) {
                    displayMode = sharedPreferences.getInt(PREF_DISPLAY_MODE_KEY, DEFAULT_DISPLAY_MODE);
                    refreshParams(MAVLinkParamEditor.this);
                }
            }
        };

    /**
     * Each ChoiceEntry pairs the parameter value, written as text, with the label shown for it.
     */
    public static final SettingsItem.ChoiceEntry[] ENABLED_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "Enabled")
    };

    /**
     * ArduCopter FENCE_ACTION values.
     */
    public static final SettingsItem.ChoiceEntry[] FENCE_ACTION_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Report Only"),
        new SettingsItem.ChoiceEntry("1", "RTL or Land"),
        new SettingsItem.ChoiceEntry("2", "Always Land"),
        new SettingsItem.ChoiceEntry("3", "SmartRTL or RTL or Land"),
        new SettingsItem.ChoiceEntry("4", "Brake or Land"),
        new SettingsItem.ChoiceEntry("5", "SmartRTL or Land")
    };

    public static final SettingsItem.ChoiceEntry[] GCS_FAILSAFE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled/NoAction"),
        new SettingsItem.ChoiceEntry("1", "RTL"),
        new SettingsItem.ChoiceEntry("2", "RTL or Continue with Mission in Auto Mode (Removed in 4.0+)"),
        new SettingsItem.ChoiceEntry("3", "SmartRTL or RTL"),
        new SettingsItem.ChoiceEntry("4", "SmartRTL or Land"),
        new SettingsItem.ChoiceEntry("5", "Land")
    };

    public static final SettingsItem.ChoiceEntry[] HEARTBEAT_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "Heartbeat"),
        new SettingsItem.ChoiceEntry("2", "HeartbeatAndREMRSSI"),
        new SettingsItem.ChoiceEntry("3", "HeartbeatAndAUTO")
    };

    public static final SettingsItem.ChoiceEntry[] BATTERY_FAILSAFE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "None"),
        new SettingsItem.ChoiceEntry("1", "Warning"),
        new SettingsItem.ChoiceEntry("2", "Hold"),
        new SettingsItem.ChoiceEntry("3", "Return To Home"),
        new SettingsItem.ChoiceEntry("4", "Terminate"),
        new SettingsItem.ChoiceEntry("5", "Land Now")
    };

    public static final SettingsItem.ChoiceEntry[] RTL_OPTIONS = new SettingsItem.ChoiceEntry[] {
            new SettingsItem.ChoiceEntry("0", "Home/Rally Point Return"),
            new SettingsItem.ChoiceEntry("1", "Mission Landing/Rally Point Return"),
            new SettingsItem.ChoiceEntry("2", "Mission Path Return"),
            new SettingsItem.ChoiceEntry("3", "Closest Safe Destination")
    };

    public static final SettingsItem.ChoiceEntry[] BATTERY_CRITICAL_OPTIONS = new SettingsItem.ChoiceEntry[] {
            new SettingsItem.ChoiceEntry("0", "Warning"),
            new SettingsItem.ChoiceEntry("1", "Return To Home"),
            new SettingsItem.ChoiceEntry("2", "Land Now"),
            new SettingsItem.ChoiceEntry("3", "Return at critical level"),
    };

    /**
     * Choice values need not be contiguous: this table has no entry for 4.
     */
    public static final SettingsItem.ChoiceEntry[] RC_FAILSAFE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "Hold"),
        new SettingsItem.ChoiceEntry("2", "Return To Home"),
        new SettingsItem.ChoiceEntry("3", "Land mode"),
        new SettingsItem.ChoiceEntry("5", "Terminate"),
        new SettingsItem.ChoiceEntry("6", "Lockdown")
    };

    public static final SettingsItem.ChoiceEntry[] FAILSAFE_ACTION_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "Hold mode"),
        new SettingsItem.ChoiceEntry("2", "Return mode"),
        new SettingsItem.ChoiceEntry("3", "Land mode"),
        new SettingsItem.ChoiceEntry("4", "RC Auto Recovery"),
        new SettingsItem.ChoiceEntry("5", "Terminate"),
        new SettingsItem.ChoiceEntry("6", "Lockdown")
    };

    /**
     * The combined entries are sums of the single ones, for example 5 = 4 + 1 (IR On with
     * Navigation On), 9 = 8 + 1 and 33 = 32 + 1.
     */
    public static final SettingsItem.ChoiceEntry[] LIGHT_MODE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "All Off"),
        new SettingsItem.ChoiceEntry("1", "Navigation On"),
        new SettingsItem.ChoiceEntry("4", "IR On"),
        new SettingsItem.ChoiceEntry("8", "IR Strobe"),
        new SettingsItem.ChoiceEntry("32", "White Strobe"),
        new SettingsItem.ChoiceEntry("5", "IR On Nav On"),
        new SettingsItem.ChoiceEntry("9", "IR Strobe Nav On"),
        new SettingsItem.ChoiceEntry("33", "White Strobe Nav on")
    };

    public static final SettingsItem.ChoiceEntry[] FAILSAFE_LAND_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "None"),
        new SettingsItem.ChoiceEntry("1", "Land"),
        new SettingsItem.ChoiceEntry("2", "RTL"),
        new SettingsItem.ChoiceEntry("3", "SmartRTL or RTL"),
        new SettingsItem.ChoiceEntry("4", "SmartRTL or Land"),
        new SettingsItem.ChoiceEntry("5", "Terminate")
    };

    public static final SettingsItem.ChoiceEntry[] EKF_FAILSAFE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Report Only"),
        new SettingsItem.ChoiceEntry("1", "RTL or Land"),
        new SettingsItem.ChoiceEntry("2", "Always Land"),
        new SettingsItem.ChoiceEntry("3", "SmartRTL or RTL or Land"),
        new SettingsItem.ChoiceEntry("4", "Brake or Land"),
        new SettingsItem.ChoiceEntry("5", "SmartRTL or Land")
    };

    public static final SettingsItem.ChoiceEntry[] BATTERY_TYPE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Tattu 30Ah"),
        new SettingsItem.ChoiceEntry("1", "Copper Jacket 38.5Ah"),
        new SettingsItem.ChoiceEntry("2", "Copper Jacket 31.5Ah"),
        new SettingsItem.ChoiceEntry("3", "Custom")
    };

    public static final SettingsItem.ChoiceEntry[] THROW_MODE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Multi-Stage"),
        new SettingsItem.ChoiceEntry("1", "Hand Wave")
    };

    public static final SettingsItem.ChoiceEntry[] LEVEL_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "Minimal"),
        new SettingsItem.ChoiceEntry("2", "Close"),
        new SettingsItem.ChoiceEntry("3", "Standard")
    };

    public static final SettingsItem.ChoiceEntry[] SIMULATION_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Disabled"),
        new SettingsItem.ChoiceEntry("1", "HITL"),
        new SettingsItem.ChoiceEntry("2", "SIH")
    };

    public static final SettingsItem.ChoiceEntry[] FOLLOW_YAW_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "None"),
        new SettingsItem.ChoiceEntry("1", "Face Lead Vehicle"),
        new SettingsItem.ChoiceEntry("2", "Same as Lead vehicle" ),
        new SettingsItem.ChoiceEntry("3", "Direction of Flight")
    };

    public static final SettingsItem.ChoiceEntry[] COORDINATE_FRAME_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "Absolute"),
        new SettingsItem.ChoiceEntry("1", "Relative")
    };

    public static final SettingsItem.ChoiceEntry[] MOUNT_MODE_OPTIONS = new SettingsItem.ChoiceEntry[] {
        new SettingsItem.ChoiceEntry("0", "None"),
        new SettingsItem.ChoiceEntry("1", "Mount Follows lead vehicle ")
    };

    /**
     * TAG is reassigned here so this screen's log lines carry their own tag.
     */
    public MAVLinkParamEditor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TAG = "MAVLinkSettingsScreen";
    }

    /**
     * Static forwarders to private instance methods, so the anonymous listeners can call them with
     * MAVLinkParamEditor.this.
     */
    static void refreshParams(MAVLinkParamEditor editor) {
        editor.getPlatformSettings();
    }

    static void openSettings(MAVLinkParamEditor editor) {
        editor.showDisplayModeDialog();
    }

    static void showHelpDialog(MAVLinkParamEditor editor, String title, String description) {
        editor.showHelp(title, description);
    }

    static void confirmRebootFor(MAVLinkParamEditor editor, SettingsItem changed) {
        editor.confirmReboot(changed);
    }

    /**
     * A filter that does not contain the previous one can bring back rows removed earlier, so the
     * list is cleared and every cached value is replayed through paramListener, which filters each
     * one again. A filter containing the previous one only removes rows from the current list. For
     * example, "BAT" to "BATT" narrows, while "BATT" to "BAT" reloads.
     */
    private void applyFilter(String text) {
        // Both strings are upper-cased, so changing only the case of a narrowing filter does not
        // trigger a reload.
        boolean isTrimmed = !text.toUpperCase().contains(filterText.toUpperCase());
        filterText = text;
        if (isTrimmed) {
            // Rows are also changed from posted paramListener updates, so every structural change
            // to the adapter locks on it.
            synchronized (adapter) {
                adapter.clear();
            }
            loadAllParams();
            return;
        }

        // An empty text can only narrow here when the previous filter was empty too, so there is
        // nothing to remove.
        if (text.isEmpty()) {
            return;
        }
        ArrayList<SettingsItem> idxRemovals = new ArrayList<>();
        // Matches are collected first and removed after the loop, so removals do not shift the
        // indexes still being visited.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            SettingsItem item = adapter.getItem(i);
            if (item == null) {
                continue;
            }
            // A row stays if either its parameter ID (kept in subtitle) or its metadata
            // description contains the filter, the same rule paramListener applies to new values.
            MetadataItem meta = params == null ? null : params.get(item.subtitle);
            if (!matchesFilter(filterText, item.subtitle) &&
                    (meta == null || !matchesFilter(filterText, meta.getDescription()))) {
                idxRemovals.add(item);
            }
        }
        for (SettingsItem item : idxRemovals) {
            adapter.remove(item);
        }
    }
    
    /**
     * Only MAVLink items carry parameter definitions; for any other item the previous map is kept.
     */
    private void loadParamMap() {
        if (!(selectedItem instanceof MAVLinkUASItem)) {
            return;
        }
        MAVLinkUASItem mavItem = (MAVLinkUASItem) selectedItem;

        params = MavlinkUtils.loadParamDefinitions(context, mavItem);
    }

    /**
     * The chosen row index is stored as the display mode; prefListener then sees the change and
     * rebuilds the list.
     */
    private void showDisplayModeDialog() {
        String[] args = new String[] {
                "Show parameter IDs",
                "Show parameter names"
        };
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();

        int prevSetting = prefs.getInt(PREF_DISPLAY_MODE_KEY, DEFAULT_DISPLAY_MODE);
        new AlertDialogBuilder()
                .setSingleChoiceItems(args, prevSetting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(PREF_DISPLAY_MODE_KEY, which).apply();
                        // listeners update UI and populate settings
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Replays every cached parameter value through paramListener, so filtering and row building
     * follow the same path as live messages. Without a vehicle it only shows a toast and the list
     * stays as it was.
     */
    private void loadAllParams() {
        ControllerContext vehicle = getMavLinkThread();
        if (vehicle == null) {
            UASToolDropDownReceiver.toast("Unable to query param list");
            return;
        }

        // notifyOnUpdate is cleared for the replay and set again afterwards; the posted row
        // updates read it when they run.
        notifyOnUpdate = false;
        for (ParamValueMessage paramMsg : vehicle.getParamMap().values()) {
            paramListener.onMessage(paramMsg);
        }
        notifyOnUpdate = true;
    }
    
    private void showHelp(String title, String description) {
        UASToolDropDownReceiver.getInstance().showHelp(title, description);
    }

    /**
     * Asks whether to reset the autopilot now, naming the changed parameter by its row label.
     * Choosing Later only closes the dialog, and the new value has already been sent either way.
     */
    private void confirmReboot(SettingsItem changed) {
        AlertDialogBuilder d = new AlertDialogBuilder();

        d.setTitle("REBOOT REQUIRED");
        d.setMessage("Caution: " + changed.label + " requires a reboot to take effect." +
                "\nReboot Now?\n" +
                "This will cause the vehicle to crash if airborne.");

        d.setPositiveButtonId(PluginResources.StringIds.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs off the UI thread so the 500 ms wait before the reset does not block it. A
                // failing reset send asks the user to power cycle the vehicle manually.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The vehicle is looked up after the wait rather than captured earlier, so
                        // a missing one is caught and reported at send time.
                        ControllerContext vehicle = getMavLinkThread();
                        if (vehicle != null) {
                            try {
                                vehicle.sendDebugReset();
                            } catch (Exception e) {
                                Log.e(TAG, "Autopilot reset failed", e);
                                UASToolDropDownReceiver.toastWithDuration("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                                return;
                            }
                            // Shown only when sendDebugReset returned without throwing.
                            UASToolDropDownReceiver.toast("Rebooting autopilot, Please wait...");
                        } else {
                            UASToolDropDownReceiver.toastWithDuration("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                        }
                    }
                }).start();
                dialog.dismiss();
            }
        });

        d.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        d.create().show();
    }

    /**
     * An empty filter matches everything; otherwise this is a case-insensitive substring test, so
     * "batt" matches "BATT_CAPACITY".
     */
    static boolean matchesFilter(String filterText, String param_id) {
        return TextUtils.isEmpty(filterText) ||
                param_id.toUpperCase().contains(filterText.toUpperCase());
    }

    /**
     * Returns null whenever the selected item is not a MAVLink item, which is why callers check
     * for null first.
     */
    private MavlinkVehicle getMavLinkThread() {
        if (selectedItem instanceof MAVLinkUASItem) {
            return ((MAVLinkUASItem)selectedItem).getVehicle();
        } else {
            return null;
        }
    }

    /**
     * Subscribes to parameter values and home position messages, but only parameter values are
     * handled here.
     */
    final ControllerContext.MessageListener paramListener =
            new ControllerContext.MessageListener(ParamValueMessage.class, msg_home_position.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof ParamValueMessage) {
                final ParamValueMessage paramMsg = (ParamValueMessage)msg;
                final String paramId = paramMsg.getParam_Id();
                MetadataItem metadata = ( params == null ? null : params.get(paramId));

                // The filter is checked before posting, so values that do not match never become
                // rows until a later reload replays them.
                if (TextUtils.isEmpty(filterText) ||
                        matchesFilter(filterText, paramId) ||
                        (metadata != null &&
                                matchesFilter(filterText, metadata.getDescription()))) {
                    final MetadataItem meta = metadata;
                    // Adapter changes are posted to this view's UI thread, since messages arrive
                    // through the vehicle's listener callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (adapter) {
                                // Rows are found by parameter ID, so repeated values for one
                                // parameter update a single row instead of adding duplicates.
                                SettingsItem item = adapter.findItem(paramId);

                                if (item == null) {
                                    item = new SettingsItem();
                                    item.subtitle = paramId;

                                    // The new row is filled from the vehicle and the metadata,
                                    // which may be null when no definition is known.
                                    MavlinkUtils.populateParamItem(getMavLinkThread(), meta, item);

                                    // A listener is attached only if populateParamItem left none,
                                    // so one set by it is kept.
                                    if (item.listener == null) {
                                        item.listener = new SettingsItem.ItemListener() {
                                            @Override
                                            public void onValueChanged(SettingsItem changed) {
                                                // The hint is parsed with Boolean.parseBoolean, so
                                                // only "true" in any letter case starts the reboot
                                                // prompt; the value is sent right after, without
                                                // waiting for the answer.
                                                if (meta != null && Boolean.parseBoolean(meta.getHint())) {
                                                    MAVLinkParamEditor.confirmRebootFor(MAVLinkParamEditor.this, changed);
                                                }
                                                // The row keeps the parameter ID in subtitle, so
                                                // that ID and the row's double value are what reach
                                                // the vehicle.
                                                getMavLinkThread().setParamValue(changed.subtitle, changed.getDoubleValue());
                                            }
                                        };
                                    }
                                    adapter.add(item);
                                }

                                // The label is recomputed on every message, so a changed display
                                // mode also reaches rows that already exist.
                                if (displayMode != DEFAULT_DISPLAY_MODE && meta != null) {
                                    // just show human-friendly name
                                    item.label = meta.getDescription();
                                } else {
                                    // show technical param id
                                    item.label = paramId;
                                }

                                if (isRemoteLink) {
                                    MavlinkUtils.applyParamValue(item, paramMsg);
                                } else {
                                    MavlinkUtils.applyParamValue(item, paramMsg);
                                }

                                // Skipped while notifyOnUpdate is false.
                                if (notifyOnUpdate) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Stops receiving parameter values when the screen is hidden; without a MAVLink vehicle there
     * is nothing to remove.
     */
    @Override
    public void hide() {
        super.hide();
        ControllerContext vehicle = getMavLinkThread();
        if (vehicle == null) {
            return;
        }
        vehicle.removeMessageListener(paramListener);
    }

    /**
     * Registers for parameter values, records the flight stack kind and loads metadata for the
     * selected vehicle. Until the metadata map is loaded, incoming rows have no descriptions and
     * are labeled by ID.
     */
    @Override
    public void attachTo(UASItem item, UASToolFragment root) {
        super.attachTo(item, root);
        ControllerContext vehicle = getMavLinkThread();
        if (vehicle == null) {
            return;
        }
        vehicle.addMessageListener(paramListener);
        isRemoteLink = vehicle.getFlightStack() instanceof ArduPilotDialect;
        loadParamMap();
    }

    /**
     * When true, each posted row update tells the adapter to redraw.
     */
    boolean notifyOnUpdate = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor preview there is no vehicle or preferences, so the wiring below is
        // skipped.
        if (isInEditMode()) {
            return;
        }

        final EditText title = findViewById(PluginResources.ViewIds.mavlinksettings_title_text);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                synchronized (adapter) {

                    if (filterTimer != null) {
                        filterTimer.cancel();
                    }
                    // Interval and total are both 1500 ms, so the timer fires once. Because each
                    // change cancels the previous timer, filtering runs 1.5 s after the last
                    // keystroke: typing "BATT" quickly applies only "BATT".
                    filterTimer = new CountDownTimer(1500, 1500) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Log.d(TAG, "TextWatcherTimerFinished: " + editable.toString());

                            //update your adapter here with your new query
                            applyFilter(editable.toString());
                            // Cleared so the next keystroke starts a fresh timer without
                            // cancelling one that has already fired.
                            filterTimer = null;
                        }
                    };
                    filterTimer.start();
                }
            }
        });

        // A tap clears the list and asks the vehicle for every value; a long press explains the
        // button.
        final ImageButton refreshButton = findViewById(PluginResources.ViewIds.mavlinksettings_refresh_button);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshParams(MAVLinkParamEditor.this);
            }
        });

        refreshButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelpDialog(MAVLinkParamEditor.this, "Refresh All", "Retrieves all current settings stored on the UAS.");
                return true;
            }
        });

        // A tap opens the display-mode choice; a long press explains the button.
        final ImageButton settingsButton = findViewById(PluginResources.ViewIds.mavlinksettings_settings_button);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(MAVLinkParamEditor.this);
            }
        });
        settingsButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelpDialog(MAVLinkParamEditor.this, "Settings", "Change how parameters are displayed.");
                return true;
            }
        });

        ArrayList<SettingsItem> items = new ArrayList<>();
        ListView list = findViewById(PluginResources.ViewIds.settings_list_view);
        // A new, empty adapter is created on every attach, so rows from a previous attach are
        // dropped.
        list.setAdapter(adapter = new SettingsAdapter(context, items));
        // Attached again (a resize re-attaches the drawer), the editor hears the values again that
        // onDetachedFromWindow stopped; the refresh below asks the vehicle for them all.
        ControllerContext vehicle = getMavLinkThread();
        if (vehicle != null)
            vehicle.addMessageListener(paramListener);
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        // Registered before the direct call below, so later changes to the mode also rebuild the
        // list.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // trigger updates to any displaymode display items
        prefListener.onSharedPreferenceChanged(prefs, PREF_DISPLAY_MODE_KEY);
    }

    /**
     * Created in onAttachedToWindow and used as the lock for every change to the list.
     */
    SettingsAdapter adapter;

    /**
     * The preference listener is unregistered even without a vehicle; parameter updates stop only
     * when a vehicle exists to remove the listener from.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        ControllerContext vehicle = getMavLinkThread();
        if (vehicle == null) {
            return;
        }
        vehicle.removeMessageListener(paramListener);
    }

    /**
     * Clears every row, then asks the vehicle to reload all parameters; rows come back one by one
     * as paramListener receives the values. Without a vehicle the list stays empty.
     */
    private void getPlatformSettings() {
        synchronized (adapter) {
            adapter.clear();
        }

        ControllerContext vehicle = getMavLinkThread();

        if (vehicle == null) {
            return;
        }

        vehicle.reloadParams();
    }
}
