/*
 * Editable list of four CRSF connection settings: monitor mode, serial device, baud rate and
 * altitude mode. Each setting is tied to a preference key through its subtitle. On attach the
 * items are built, loaded from preferences and added to the adapter, and refreshItems enables the
 * device and baud rows only in Serial mode. While the view is attached, USB attach and detach
 * broadcasts rebuild the device choices. Changes to the mode, device or baud preferences reload
 * the config, and prepareSave and getJSON export values keyed by subtitle.
 */
package com.galdetix.android.uastool.crsf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.util.AttributeSet;
import android.widget.ListView;

import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SerialPortLister;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UsbDevices;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Displays settings for a CRSF connection configuration
 */
public class CrsfUASConfigView extends UASConfigSelectorView {
    ListView listView;
    SettingsAdapter adapter;
    /**
     * Handed to the adapter as its list; prepareSave and getJSON read the settings from it.
     */
    ArrayList<SettingsItem> configItems;

    /**
     * Created once with the view and reconfigured on each attach, so refreshItems and the USB
     * receiver can reach them by field.
     */
    SettingsItem monitorModeItem = new SettingsItem();
    SettingsItem baudItem = new SettingsItem();
    SettingsItem deviceItem = new SettingsItem();
    SettingsItem altitudeItem = new SettingsItem();

    public CrsfUASConfigView(Context context) {
        super(context);
    }

    public CrsfUASConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrsfUASConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            assert action != null;
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    // Replaces the device choices with the USB device list, even in Serial mode
                    // where refreshItems had filled them from SerialPortLister.
                    deviceItem.options = UsbDevices.listUsbDevices();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        listView = findViewById(PluginResources.ViewIds.crsf_config_list_view);

        configItems = new ArrayList<>();

        adapter = new SettingsAdapter(context, configItems);
        adapter.setEditable(true);
        listView.setAdapter(adapter);

        final SettingsItem monitorMode = monitorModeItem;
        monitorMode.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        monitorMode.label = "Monitor Mode";
        monitorMode.subtitle = CrsfPrefsFragment.PREF_MONITOR_MODE;
        monitorMode.hint = CrsfPrefsFragment.MODE_UDP;
        monitorMode.options = SettingsItem.ChoiceEntry.fromStrings(CrsfPrefsFragment.MONITOR_MODES);
        monitorMode.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem settingsItem) {
                // Saves the new mode, then reruns refreshItems so the device and baud rows switch
                // on or off at once.
                PreferenceUtils.saveStringValue(settingsItem);
                refreshItems();
            }
        };
        PreferenceUtils.loadValue(monitorMode);

        final SettingsItem baud = baudItem;
        baud.itemType = SettingsItem.ItemType.LEFT_SPINNER_EDIT;
        baud.label = context.getString(PluginResources.StringIds.serial_baud);
        baud.subtitle = CrsfPrefsFragment.PREF_SERIAL_BAUD;
        baud.hint = CrsfPrefsFragment.DEFAULT_BAUD;
        baud.options = SettingsItem.ChoiceEntry.fromStrings(CrsfPrefsFragment.BAUD_RATES);
        baud.value = UASConfigBase.getPrefString(baud.subtitle, CrsfPrefsFragment.PREF_SERIAL_BAUD);
        baud.listener = PreferenceUtils.preferenceListener;
        PreferenceUtils.loadValue(baud);

        final SettingsItem device = deviceItem;
        device.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        device.label = "Serial Device";
        device.subtitle = CrsfPrefsFragment.PREF_USB_SERIAL_DEVICE;
        device.hint = CrsfPrefsFragment.DEVICE_NONE;
        device.options = UsbDevices.listUsbDevices();
        device.listener = PreferenceUtils.preferenceListener;
        PreferenceUtils.loadValue(device);

        final SettingsItem altitude = altitudeItem;
        altitude.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        altitude.label = "Altitude Mode";
        altitude.subtitle = CrsfPrefsFragment.PREF_ALTITUDE_MODE;
        altitude.hint = CrsfPrefsFragment.DEFAULT_ALTITUDE_MODE;
        altitude.options = SettingsItem.ChoiceEntry.fromEnums(CrsfPrefsFragment.AltitudeMode.values());
        altitude.listener = PreferenceUtils.preferenceListener;
        PreferenceUtils.loadValue(altitude);

        // Rows appear in this order, with device before baud, not in the order they were built.
        adapter.add(monitorModeItem);
        adapter.add(deviceItem);
        adapter.add(baudItem);
        adapter.add(altitudeItem);

        refreshItems();

        // Paired with the unregister in onDetachedFromWindow, so each attach registers the
        // receiver once.
        AtakBroadcast.getInstance().registerReceiver(usbReceiver, UsbDevices.usbFilter);
    }

    /**
     * Example: a stored mode of "UDP" or any unknown value disables device and baud; "Serial"
     * enables them and refills the device list from the serial port lister.
     */
    private void refreshItems() {
        switch (UASToolDropDownReceiver.getPrefs().getString(CrsfPrefsFragment.PREF_MONITOR_MODE,
                CrsfPrefsFragment.MODE_UDP)) {
            case CrsfPrefsFragment.MODE_UDP:
            default:
                deviceItem.enabled = false;
                baudItem.enabled = false;
                break;
            case "Serial":
                deviceItem.enabled = true;
                baudItem.enabled = true;
                deviceItem.options = SerialPortLister.getAllPorts();

                break;
        }

        adapter.notifyDataSetChanged();
        ViewUtils.fitListViewHeight(listView);
    }

    /** The list, fitted to its rows before it had a width, is fitted again at its width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change triggers a refit, posted so it runs after the current layout pass.
        if (w != oldw)
            post(() -> ViewUtils.fitListViewHeight(listView));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        AtakBroadcast.getInstance().unregisterReceiver(usbReceiver);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A null key, which carries no key to match, is ignored.
        if (s == null)
            return;

        switch (s) {
            case CrsfPrefsFragment.PREF_MONITOR_MODE:
            case CrsfPrefsFragment.PREF_USB_SERIAL_DEVICE:
            case CrsfPrefsFragment.PREF_SERIAL_BAUD:
                UASToolDropDownReceiver.getInstance().reloadConfig();
                break;
        }
    }

    @Override
    public void prepareSave() {
        // Writes every item, disabled ones included, unlike getJSON, which skips disabled and
        // blank values.
        for (SettingsItem item : configItems) {
            UASConfigBase.applyValue(item.subtitle, item.value);
        }
    }

    /** The enabled, non-blank values prepareSave stores, keyed as stored, for a connection preset. */
    @Override
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            for (SettingsItem item : configItems) {
                if (item.enabled && item.value != null && !item.value.isBlank())
                    json.put(item.subtitle, item.value);
            }
        } catch (JSONException e) {
            Log.e("CrsfUASConfigView", "Error saving SharedPreference: " + e.getMessage());
        }
        return json;
    }

    @Override
    public boolean requiresCameraComponent() {
        // Always true, so a CRSF connection is always paired with a camera component.
        return true;
    }

    /**
     * Does nothing; a preset needs no confirmation step for CRSF.
     */
    @Override
    public void confirmPreset(ConnectionPreset preset, AlertDialog dialog) {

    }
}
