/*
 * Builds and manages an editable list of MAVLink connection settings: transport type, platform IP,
 * remote and local ports, serial baud, serial device, SDK package and tlog file. Each item is tied
 * to a preference key through its subtitle. onAttachedToWindow creates the items and adapter, then
 * fires the transport listener once so that only the fields that transport uses are enabled.
 * confirmPreset fills those items and several shared preferences from a chosen connection preset.
 * prepareSave writes every item back, getJSON exports the enabled, non-blank ones, and a USB
 * receiver that lives from attach to detach keeps the serial device choices current. Because items
 * and adapter are only created on attach, the other methods assume the view has already been
 * attached.
 */
package com.galdetix.android.uastool.mavlink.prefs;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.hardware.usb.UsbManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.ConnectionPresets;
import talvator.UASTool.ItemListAdapter;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkTransport;
import talvator.UASTool.NumberParser;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SerialPortLister;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UasAppScanner;
import talvator.UASTool.UsbDevices;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the MAVLink connection config options
 */
public class MAVLinkUASConfigView extends UASConfigSelectorView {
    private final static String logTag = "MAVLinkUASConfigView";

    /**
     * Backing list for the adapter, recreated on every attach; prepareSave walks it to persist
     * each item.
     */
    ArrayList<SettingsItem> items;
    SettingsAdapter adapter;

    /**
     * Holds the name of a MavlinkTransport.TransportType; its listener switches the enabled flags
     * of the other items to match that transport.
     */
    SettingsItem networkTypeItem = new SettingsItem();
    SettingsItem platformIpItem = new SettingsItem();
    SettingsItem remotePortItem = new SettingsItem();
    SettingsItem localPortItem = new SettingsItem();
    SettingsItem serialBaudItem = new SettingsItem();
    SettingsItem usbSerialItem = new SettingsItem();
    SettingsItem sdkPathItem = new SettingsItem();
    SettingsItem tlogFileItem = new SettingsItem();
    /**
     * Compared with "MAVLink" by setup, onAttachedToWindow and requiresCameraComponent; any other
     * value hides the settings list and skips preset setup.
     */
    protected String platform;

    public MAVLinkUASConfigView(Context context) {
        super(context);
    }

    public MAVLinkUASConfigView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkUASConfigView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps only the UasAppScanner apps whose metadata contains "uastool_sdk", pairing the package
     * name with its "platform_name" metadata. Returns an empty array when no app qualifies.
     */
    private SettingsItem.ChoiceEntry[] getSdkValues() {
        List<SettingsItem.ChoiceEntry> arr = new ArrayList<>();
        List<ApplicationInfo> sdkApps = UasAppScanner.findUasToolApps();
        for (ApplicationInfo info : sdkApps) {
            if (info.metaData.containsKey("uastool_sdk")) {
                arr.add(new SettingsItem.ChoiceEntry(info.packageName,
                        info.metaData.getString("platform_name")));
            }
        }
        return arr.toArray(new SettingsItem.ChoiceEntry[0]);
    }

    @Override
    public void confirmPreset(ConnectionPreset preset,
            final AlertDialog dialog) {

        // Only preset types containing "_mavlink" or "_serial" update the items. The host check at
        // the end of the method runs for every preset type.
        if (preset.getType().contains("_mavlink")
                || preset.getType().contains("_serial")) {
            platformIpItem.value = "";
            remotePortItem.value = "";
            localPortItem.value = "";
            // The order of these checks decides the transport. For example, a type "udp_mavlink"
            // with a host address skips the UDP branch, is neither serial nor tcp, and so ends as
            // UDP_CLIENT; the same type without a host address becomes UDP.
            if (preset.getHostAddress() == null
                    && preset.getType().toLowerCase().contains("udp")) {
                networkTypeItem.value = MavlinkTransport.TransportType.UDP
                        .name();
            } else if (preset.getType().toLowerCase().contains("serial")) {
                networkTypeItem.value = MavlinkTransport.TransportType.SERIAL
                        .name();
            } else if (preset.getType().toLowerCase().contains("tcp")) {
                networkTypeItem.value = MavlinkTransport.TransportType.TCP
                        .name();
            } else {
                networkTypeItem.value = MavlinkTransport.TransportType.UDP_CLIENT
                        .name();
            }
            // Fires the listener set up in onAttachedToWindow, so the enabled flags follow the new
            // transport before the values are filled in.
            networkTypeItem.listener.onItemChanged(networkTypeItem);

            if (preset.getHostAddress() != null) {
                platformIpItem.value = preset.getHost();
            }
            // The remote port is always overwritten from the preset. The IP is only set when a
            // host address exists and otherwise stays blank from the reset above.
            remotePortItem.value = String.valueOf(preset.getPort());

            // Resets the local port to its hint ("14550", set on attach); a non-empty "listenport"
            // extra later replaces it.
            localPortItem.value = localPortItem.hint;

            final Map<String, String> extras = preset.getExtras();
            if (extras != null) {
                SharedPreferences pref = UASToolDropDownReceiver.getPreferences();
                // Each extra key is compared with several aliases and is written straight to
                // shared preferences, not only to the items.
                for (String key : extras.keySet()) {
                    if (key.equals("uri")
                            || key.equals("uastool.mavlink.pref_src_uri")) {
                        pref.edit().putString("uastool.mavlink.pref_src_uri",
                                extras.get(key)).apply();
                    }
                    // i runs from 1 to 6. For example, "uri3", "camera3" or
                    // "uastool.mavlink.pref_src_uri3" all end up stored under
                    // "uastool.mavlink.pref_src_uri3".
                    for (int i = 1; i < 7; ++i) {
                        if (key.equals("uri" + i) || key.equals("camera" + i)
                                || key.equals(
                                        "uastool.mavlink.pref_src_uri" + i)) {
                            pref.edit().putString(
                                    "uastool.mavlink.pref_src_uri"
                                            + i,
                                    extras.get(key)).apply();
                        }
                    }
                    if (key.equals("baud")) {
                        String baudRate = extras.get(key);
                        try {
                            int baud = Integer.parseInt(baudRate);
                            // Validate baud rate is within reasonable range
                            if (baud >= 300 && baud <= 4000000) {
                                serialBaudItem.value = baudRate;
                            } else {
                                Log.w(logTag,
                                        "Baud rate out of reasonable range (300-4000000): "
                                                + baudRate);
                            }
                        } catch (NumberFormatException e) {
                            Log.w(logTag, "Invalid baud rate format: "
                                    + baudRate);
                        }
                    }
                    if (key.equals("uastool.mavlink.pref_odid_uas_id")) {
                        String uasId = extras.get(key);
                        SharedPreferences uasIdPref = UASToolDropDownReceiver
                                .getPreferences();
                        uasIdPref.edit().putString(
                                "uastool.mavlink.pref_odid_uas_id", uasId).apply();
                    }
                    if (key.equals("uastool.mavlink.pref_gcs_system_id")) {
                        String systemId = extras.get(key);
                        SharedPreferences sysIdPref = UASToolDropDownReceiver
                                .getPreferences();
                        sysIdPref.edit().putString(
                                "uastool.mavlink.pref_gcs_system_id", systemId).apply();
                    }
                    if (key.equals("uastool.mavlink.neros_compat")) {
                        try {
                            String boolString = extras.get(key);
                            // parseBoolean returns true only for "true" in any letter case; any
                            // other value, null included, is stored as false.
                            boolean nrsCompat = Boolean.parseBoolean(boolString);
                            SharedPreferences sensPref = UASToolDropDownReceiver
                                    .getPreferences();
                            sensPref.edit()
                                    .putBoolean("uastool.mavlink.neros_compat",
                                            nrsCompat)
                                    .apply();
                        } catch (Exception e) {
                            Log.e(logTag, "error", e);
                        }
                    }
                }

                if (extras.containsKey("listenport")) {
                    String listenport = extras.get("listenport");
                    // Only a non-empty value replaces the hint-based local port set above.
                    if (!FileSystemUtils.isEmpty(listenport)) {
                        this.localPortItem.value = listenport;
                    }
                }

                // Update the matching settings items directly
                for (String key : extras.keySet()) {
                    // Runs after the assignments above. Any extra key that adapter.findItem
                    // resolves to an item overwrites that item's value and fires its listener, so
                    // it can override the transport or port chosen earlier.
                    SettingsItem item = adapter.findItem(key);
                    if (item != null) {
                        item.value = extras.get(key);
                        if (item.listener != null) {
                            item.listener.onItemChanged(item);
                        }
                    }
                }

                // When the preset names no sensor and the saved one is neither "MAVLink" nor
                // "MAVLink LM", the user is asked whether to reset it.
                if (!extras.containsKey("uastool.mavlink.pref_sensor")) {
                    String currSensor = UASToolDropDownReceiver.getPreferences().getString(
                            "uastool.mavlink.pref_sensor", "MAVLink");
                    if (currSensor != null && !currSensor.equals("MAVLink") && !currSensor.equals("MAVLink LM")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                MapView.getMapView().getContext());
                        builder.setMessage("Reset Camera Component to MAVLink?");
                        // The negative button has no handler, so the current sensor is kept.
                        // Dismissing still runs the deferred super call.
                        builder.setNegativeButton("Use " + currSensor, null);
                        builder.setPositiveButton("Use MAVLink",
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog1,
                                            int which) {
                                        SharedPreferences pref1 = UASToolDropDownReceiver.getPreferences();
                                        pref1.edit().putString("uastool.mavlink.pref_sensor",
                                                "MAVLink").apply();
                                    }
                                });
                        // super.confirmPreset is deferred to dismissal so it runs after either
                        // button. The return below keeps it from also running immediately.
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                MAVLinkUASConfigView.super.confirmPreset(preset, dialog);
                            }
                        });
                        builder.show();
                        return;
                    }
                } else {
                    // The preset's own sensor value is stored without asking.
                    SharedPreferences pref1 = UASToolDropDownReceiver.getPreferences();
                    pref1.edit().putString("uastool.mavlink.pref_sensor",
                            extras.get("uastool.mavlink.pref_sensor")).apply();
                }
            }
            // Reached for matching presets when no prompt was shown.
            super.confirmPreset(preset, dialog);
        }

        // Skipped only when the manufacturer contains "skydio" in any letter case. It runs after
        // the super call, or while a prompt is still open.
        if (!preset.getManufacturer().toLowerCase().contains("skydio")) {
            NumberParser.validateHost(preset.getHost());
        }
    }

    @Override
    public void setup(ItemListAdapter.Listener callback,
            LinearLayout parent,
            AvahiListFragment avahiFrag,
            AvahiListFragment presetFrag) {
        // The base setup always runs; the presets and the discovery list are only configured for
        // the "MAVLink" platform.
        super.setup(callback, parent, avahiFrag, presetFrag);

        if (!("MAVLink".equals(platform))) {
            return;
        }

        // setup the presets
        Context ctx = MapView.getMapView().getContext();
        // The same ConnectionPresets instance feeds the preset list and is handed to the avahi
        // fragment.
        ConnectionPresets presets = new ConnectionPresets(ctx);
        View presetView = parent
                .findViewById(R.id.connection_presets_list_layout);
        presetFrag.bindPresetList(presetView, presets.getPresets());
        presetFrag.getListAdapter().setCallback(callback);
        parent.findViewById(R.id.connection_presets_title_layout)
                .setVisibility(View.VISIBLE);

        // setup the avahi list
        View avahiView = parent.findViewById(R.id.avahi_list_layout);
        avahiFrag.attachView(avahiView, presets);
        avahiFrag.getListAdapter().setCallback(callback);
        avahiFrag.setVisibility(View.VISIBLE);
    }

    @Override
    public void prepareSave() {
        // Persists every item under its subtitle key, including items disabled for the current
        // transport, unlike getJSON.
        for (SettingsItem item : items) {
            UASConfigBase.applyValue(item.subtitle, item.value);
        }
    }

    @Override
    public boolean requiresCameraComponent() {
        return "MAVLink".equals(platform);
    }

    @Override
    public JSONObject getJSON() {
        // Disabled items and null or blank values are left out. The sensor key is always added,
        // defaulting to "MAVLink". On a JSONException, the entries put so far are returned.
        JSONObject json = new JSONObject();
        try {
            for (SettingsItem item : adapter.getItems()) {
                if (!item.enabled) {
                    continue;
                }
                if (item.value != null && !item.value.isBlank()) {
                    json.put(item.subtitle, item.value);
                }

            }
            String selectedCam = UASToolDropDownReceiver
                    .getPreferences()
                    .getString("uastool.mavlink.pref_sensor",
                            "MAVLink");
            json.put("uastool.mavlink.pref_sensor", selectedCam);
        } catch (JSONException e) {
            Log.e(logTag, "Error saving SharedPreference: " + e.getMessage());
        }

        return json;
    }

    /**
     * Builds the settings list when the view is attached
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView textView = (TextView) findViewById(
                R.id.mavlink_config_TextView);
        ListView mavListView = (ListView) findViewById(
                R.id.mavlink_config_list_view);

        // Recreated on every attach, while the SettingsItem fields are reused. Their values are
        // reloaded from preferences below, replacing any unsaved edits.
        items = new ArrayList<>();
        adapter = new SettingsAdapter(context, items);
        // Non-MAVLink platforms show only the text view; the list is still built but stays hidden.
        if (!("MAVLink".equals(platform))) {
            textView.setVisibility(View.VISIBLE);
            mavListView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            mavListView.setVisibility(View.VISIBLE);
        }
        adapter.setEditable(true);

        // Setup the ListView
        mavListView.setAdapter(adapter);

        networkTypeItem.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        networkTypeItem.label = context.getString(R.string.network_protocol);
        networkTypeItem.subtitle = "uastool.mavlink.pref_network_type";
        networkTypeItem.options = SettingsItem.ChoiceEntry
                .fromEnums(MavlinkTransport.TransportType.values());
        networkTypeItem.value = UASConfigBase
                .getPrefString(networkTypeItem.subtitle, "UDP");
        // An unknown value name falls back to UDP. Enum constants not listed in the cases below
        // reach the default branch, which enables every item.
        networkTypeItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                MavlinkTransport.TransportType type;
                try {
                    type = MavlinkTransport.TransportType.valueOf(item.value);
                } catch (IllegalArgumentException iae) {
                    // Default to UDP
                    type = MavlinkTransport.TransportType.UDP;
                }

                switch (type) {
                    // Any other type enables every item
                    default:
                        platformIpItem.enabled = true;
                        remotePortItem.enabled = true;
                        localPortItem.enabled = true;
                        serialBaudItem.enabled = true;
                        usbSerialItem.enabled = true;
                        sdkPathItem.enabled = true;
                        tlogFileItem.enabled = true;
                        break;
                    // Serial Connections
                    case SERIAL:
                        platformIpItem.enabled = false;
                        remotePortItem.enabled = false;
                        localPortItem.enabled = false;
                        serialBaudItem.enabled = true;
                        usbSerialItem.enabled = true;
                        sdkPathItem.enabled = false;
                        tlogFileItem.enabled = false;
                        // Serial reloads the device value and replaces the options with
                        // SerialPortLister's ports. The USB receiver later replaces them with the
                        // UsbDevices list instead.
                        usbSerialItem.value = UASConfigBase.getPrefString(
                                usbSerialItem.subtitle, "Please Select");
                        usbSerialItem.options = SerialPortLister
                                .getAllPorts();
                        break;
                    // TCP Client
                    case TCP:
                        platformIpItem.enabled = true;
                        remotePortItem.enabled = true;
                        localPortItem.enabled = false;
                        serialBaudItem.enabled = false;
                        usbSerialItem.enabled = false;
                        sdkPathItem.enabled = false;
                        tlogFileItem.enabled = false;
                        break;
                    // UDP out/client
                    case UDP_CLIENT:
                        platformIpItem.enabled = true;
                        remotePortItem.enabled = true;
                        localPortItem.enabled = true;
                        serialBaudItem.enabled = false;
                        usbSerialItem.enabled = false;
                        sdkPathItem.enabled = false;
                        tlogFileItem.enabled = false;
                        break;
                    // UDP only listen
                    case UDP:
                        platformIpItem.enabled = false;
                        remotePortItem.enabled = false;
                        localPortItem.enabled = true;
                        serialBaudItem.enabled = false;
                        usbSerialItem.enabled = false;
                        sdkPathItem.enabled = false;
                        tlogFileItem.enabled = false;
                        break;
                    case TLOG:
                        platformIpItem.enabled = false;
                        remotePortItem.enabled = false;
                        localPortItem.enabled = false;
                        serialBaudItem.enabled = false;
                        usbSerialItem.enabled = false;
                        sdkPathItem.enabled = false;
                        tlogFileItem.enabled = true;
                        // The tlog directory is only listed while the options are still empty,
                        // which happens the first time TLOG is chosen after each attach.
                        if (tlogFileItem.options.length == 0) {
                            final File dir = new File(MAVLinkMonitor.TLOG_DIRECTORY);
                            tlogFileItem.options = SettingsItem.ChoiceEntry
                                    .fromStrings(dir.list());
                        }
                        break;
                    case SDK:
                        platformIpItem.enabled = false;
                        remotePortItem.enabled = false;
                        localPortItem.enabled = false;
                        serialBaudItem.enabled = false;
                        usbSerialItem.enabled = false;
                        sdkPathItem.enabled = true;
                        tlogFileItem.enabled = false;
                        break;
                }

                // The enabled flags change how the rows render, so the adapter is refreshed and
                // the list height refitted to its rows.
                adapter.notifyDataSetChanged();
                ViewUtils.fitListViewHeight(mavListView);
            }
        };

        adapter.add(networkTypeItem);

        platformIpItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        platformIpItem.label = context.getString(R.string.platform_ip);
        platformIpItem.subtitle = "uastool.mavlink.pref_platform_ip";
        platformIpItem.value = UASConfigBase.getPrefString(
                "uastool.mavlink.pref_platform_ip", "127.0.0.1");
        adapter.add(platformIpItem);

        remotePortItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        remotePortItem.label = context.getString(R.string.platform_port);
        remotePortItem.subtitle = "uastool.mavlink.pref_platform_port_remote";
        // The hint differs from the stored default "14550" used for the value below.
        remotePortItem.hint = "18570";
        remotePortItem.value = UASConfigBase.getPrefString(
                "uastool.mavlink.pref_platform_port_remote",
                "14550");
        adapter.add(remotePortItem);

        localPortItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        localPortItem.label = context.getString(R.string.platform_local_port);
        localPortItem.subtitle = "uastool.mavlink.pref_platform_port";
        localPortItem.hint = "14550";
        localPortItem.value = UASConfigBase
                .getPrefString("uastool.mavlink.pref_platform_port",
                        "14550");
        adapter.add(localPortItem);

        serialBaudItem.itemType = SettingsItem.ItemType.LEFT_SPINNER_EDIT;
        serialBaudItem.label = context.getString(R.string.serial_baud);
        serialBaudItem.subtitle = "uastool.mavlink.pref_serial_baud";
        // The baud field can be picked from the fixed list or typed in, which is why confirmPreset
        // range-checks typed values.
        serialBaudItem.options = SettingsItem.ChoiceEntry
                .fromStrings(MavlinkPreferenceFragment2.BAUD_RATE_OPTIONS);
        serialBaudItem.value = UASConfigBase
                .getPrefString(serialBaudItem.subtitle, "57600");
        adapter.add(serialBaudItem);

        usbSerialItem.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        usbSerialItem.label = "Serial Device";
        usbSerialItem.subtitle = "uastool.mavlink.usb_serial_device";
        usbSerialItem.value = UASConfigBase
                .getPrefString("uastool.mavlink.usb_serial_device",
                        "Please Select");
        usbSerialItem.options = UsbDevices.listUsbDevices();
        adapter.add(usbSerialItem);

        sdkPathItem.itemType = SettingsItem.ItemType.LEFT_SPINNER_EDIT;
        sdkPathItem.label = "SDK Path";
        sdkPathItem.subtitle = "uastool.mavlink.pref_sdk_path";
        sdkPathItem.hint = "Please Select From List";
        // The placeholder stays unless PreferenceUtils.loadValue finds a saved value for this
        // item.
        sdkPathItem.value = "Please Select From List";
        sdkPathItem.options = getSdkValues();
        adapter.add(sdkPathItem);
        PreferenceUtils.loadValue(sdkPathItem);

        tlogFileItem.itemType = SettingsItem.ItemType.SPINNER_EDIT;
        tlogFileItem.label = "Tlog File Location";
        tlogFileItem.subtitle = "uastool.mavlink.tlog_replay_file_path";
        tlogFileItem.hint = "Please Select From List";
        tlogFileItem.value = "Please Select From List";
        // Left empty so the TLOG branch of the listener fills it from the directory.
        tlogFileItem.options = new SettingsItem.ChoiceEntry[0];
        PreferenceUtils.loadValue(tlogFileItem);
        adapter.add(tlogFileItem);

        // Fired only after every item is added, so the initial enabled flags match the saved
        // transport.
        networkTypeItem.listener.onItemChanged(networkTypeItem);
        // Registered on each attach and paired with the unregister in onDetachedFromWindow.
        AtakBroadcast.getInstance().registerReceiver(usbReceiver,
                UsbDevices.usbFilter);
    }

    /** The list, fitted to its rows before it had a width, is fitted again at its width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change triggers refitting. post defers it until the current layout pass is
        // done.
        if (w != oldw)
            post(() -> ViewUtils.fitListViewHeight(findViewById(R.id.mavlink_config_list_view)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AtakBroadcast.getInstance().unregisterReceiver(usbReceiver);
    }

    /**
     * Rebuilds the serial device choices from UsbDevices on USB attach or detach; any other
     * action, or a null action, is ignored.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    usbSerialItem.options = UsbDevices.listUsbDevices();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if (key == null) {
            return;
        }

        // Only these six connection keys make the receiver reapply connection settings. Other
        // keys, such as the tlog path, SDK path or sensor, are ignored here.
        switch (key) {
            case "uastool.mavlink.pref_platform_ip":
            case "uastool.mavlink.pref_platform_port_remote":
            case "uastool.mavlink.pref_platform_port":
            case "uastool.mavlink.pref_network_type":
            case "uastool.mavlink.pref_serial_baud":
            case "uastool.mavlink.usb_serial_device":
                UASToolDropDownReceiver.getInstance().applyConnectionSettings();
                break;
        }
    }

    /**
     * Needs to be called before attach, because onAttachedToWindow reads platform to pick
     * visibility; setup and requiresCameraComponent also read it.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
