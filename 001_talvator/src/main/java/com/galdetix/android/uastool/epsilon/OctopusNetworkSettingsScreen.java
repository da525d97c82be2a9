/*
 * Builds a list of gimbal network fields (IP assignment mode, gimbal address, subnet mask, gateway
 * and port, EUD address and port) with Apply and Request buttons, and exchanges NetworkConfig
 * messages with the camera component's command queue. On attach it builds the list, registers
 * statusListener, sends an empty NetworkConfig as a request and shows a warning dialog. A
 * NetworkConfig reply is copied into the fields on the UI thread, and the validation listeners run
 * again so each field's status matches the received value. Apply packs only the fields that pass
 * their checks into a NetworkConfig and sends it. statusListener is removed on detach and when a
 * new UAS item replaces the controller.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.BaseBox;
import talvator.UASTool.NetworkConfig;
import talvator.UASTool.NumberParser;
import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

import java.util.ArrayList;

/**
 * View for the Octopus gimbal network settings - IP assignment, addresses and ports.
 */
public class OctopusNetworkSettingsScreen extends VideoWidget {

    private static final String TAG = "OctopusNetworkSettingsScreen";
    private SettingsAdapter adapter;
    /**
     * Null until setUasItem runs; sendSettingsRequest and sendNetworkSettings both return without
     * sending while it is null.
     */
    private OctopusCameraComponent controller;
    /**
     * These items are created by buildSettingsList, read back by buildNetworkSettings and
     * overwritten by updateFieldsFromStatus.
     */
    private SettingsItem ipAssignmentMode;
    private SettingsItem gimbalIp;
    private SettingsItem gimbalSubnetMask;
    private SettingsItem gimbalGateway;
    private SettingsItem gimbalPort;
    private SettingsItem eudIp;
    private SettingsItem eudPort;

    public OctopusNetworkSettingsScreen(Context context) {
        super(context);
    }

    public OctopusNetworkSettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusNetworkSettingsScreen(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shared by the four address fields and also called directly by updateFieldsFromStatus. It
     * checks the text with AdapterPrefs.isValidIp, marks the item through PrefsUtil.applyStatus
     * and refreshes the list so the mark shows.
     */
    private final SettingsItem.ItemListener ipChangeListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemChanged(final SettingsItem item) {
            boolean isValid = AdapterPrefs.isValidIp(item.value);
            PrefsUtil.applyStatus(item, isValid);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Checks the integer value rather than the text, so the port items are validated as numbers by
     * NumberParser.isValidPort and then marked and redrawn the same way as the address fields.
     */
    private final SettingsItem.ItemListener portChangeListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemChanged(final SettingsItem item) {
            boolean isValid = NumberParser.isValidPort(item.getIntValue());
            PrefsUtil.applyStatus(item, isValid);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Adds items in display order. The adapter field is assigned only at the end, so the listeners
     * that call adapter.notifyDataSetChanged rely on this method having completed.
     */
    private void buildSettingsList(ListView listView) {
        ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();

        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        item.label = getContext().getString(PluginResources.StringIds.octopus_network_settings_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_network_settings_help);
        items.add(item);

        ipAssignmentMode = new SettingsItem();
        ipAssignmentMode.label = getContext().getString(PluginResources.StringIds.octopus_ip_assignment_mode_title);
        ipAssignmentMode.description = getContext().getString(PluginResources.StringIds.octopus_ip_assignment_mode_help);
        ipAssignmentMode.itemType = SettingsItem.ItemType.SPINNER;
        // Option values are "0" for static and "1" for DHCP. The listener below reads them as a
        // byte: choosing DHCP gives 1, so fieldsEditable is false and the gimbal address, mask and
        // gateway are locked.
        ipAssignmentMode.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "Static IP"),
                new SettingsItem.ChoiceEntry("1", "DHCP (Automatic Assignment)")
        };
        ipAssignmentMode.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(final SettingsItem item) {
                // Only byte value 0 (static) keeps the fields editable; setFieldsEditable does not
                // touch the port and EUD fields.
                boolean fieldsEditable = item.getByteValue() == 0;
                setFieldsEditable(fieldsEditable);
                adapter.notifyDataSetChanged();
            }
        };
        items.add(ipAssignmentMode);

        gimbalIp = new SettingsItem();
        gimbalIp.label = getContext().getString(PluginResources.StringIds.gimbal_ip_address);
        gimbalIp.itemType = SettingsItem.ItemType.IP;
        gimbalIp.description = getContext().getString(PluginResources.StringIds.gimbal_ip_address_help);
        gimbalIp.listener = ipChangeListener;
        items.add(gimbalIp);

        gimbalSubnetMask = new SettingsItem();
        gimbalSubnetMask.itemType = SettingsItem.ItemType.IP;
        gimbalSubnetMask.label = getContext().getString(PluginResources.StringIds.gimbal_subnet_mask);
        gimbalSubnetMask.description = getContext().getString(PluginResources.StringIds.gimbal_subnet_mask_help);
        // Subnet mask, gateway and the two ports carry hints, while the gimbal and EUD addresses
        // have none.
        gimbalSubnetMask.hint = "255.255.255.0";
        gimbalSubnetMask.listener = ipChangeListener;
        items.add(gimbalSubnetMask);

        gimbalGateway = new SettingsItem();
        gimbalGateway.itemType = SettingsItem.ItemType.IP;
        gimbalGateway.label = getContext().getString(PluginResources.StringIds.gimbal_gateway);
        gimbalGateway.description = getContext().getString(PluginResources.StringIds.gimbal_gateway_help);
        gimbalGateway.hint = "192.168.0.1";
        gimbalGateway.listener = ipChangeListener;
        items.add(gimbalGateway);

        gimbalPort = new SettingsItem();
        gimbalPort.itemType = SettingsItem.ItemType.NUMBER;
        gimbalPort.label = getContext().getString(PluginResources.StringIds.gimbal_port);
        gimbalPort.description = getContext().getString(PluginResources.StringIds.octopus_gimbal_port_help);
        gimbalPort.hint = "4001";
        gimbalPort.listener = portChangeListener;
        items.add(gimbalPort);

        eudIp = new SettingsItem();
        eudIp.itemType = SettingsItem.ItemType.IP;
        eudIp.label = getContext().getString(PluginResources.StringIds.eud_ip_address);
        eudIp.description = getContext().getString(PluginResources.StringIds.eud_ip_address_help);
        eudIp.listener = ipChangeListener;
        items.add(eudIp);

        eudPort = new SettingsItem();
        eudPort.itemType = SettingsItem.ItemType.NUMBER;
        eudPort.label = getContext().getString(PluginResources.StringIds.eud_port);
        eudPort.description = getContext().getString(PluginResources.StringIds.eud_port_help);
        eudPort.hint = "4002";
        eudPort.listener = portChangeListener;
        items.add(eudPort);

        // Apply button
        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.apply);
        item.description = getContext().getString(PluginResources.StringIds.octopus_apply_network_help);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(final SettingsItem item) {
                sendNetworkSettings();
            }
        };
        items.add(item);

        // Request button
        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.request_settings);
        item.description = getContext().getString(PluginResources.StringIds.octopus_request_settings_help);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(final SettingsItem item) {
                sendSettingsRequest();
            }
        };
        items.add(item);

        // Created after every item has been added. From here on the listeners'
        // notifyDataSetChanged calls have an adapter to act on.
        adapter = new SettingsAdapter(getContext(), items);
        adapter.setInteractive(true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the list holds no items. The network mode is always set. Each address is
     * set only if it passes isValidIp, and each port only if it is nonzero. For example, a gimbal
     * port of "0" or an address of "1.2.3" is left off the message rather than sent.
     */
    private NetworkConfig buildNetworkSettings() {
        if (hasSettings()) {
            NetworkConfig msg = new NetworkConfig();
            msg.setNetworkMode(ipAssignmentMode.getByteValue());

            if (AdapterPrefs.isValidIp(gimbalIp.value))
                msg.setEpsilonAddr(gimbalIp.value);
            if (AdapterPrefs.isValidIp(gimbalSubnetMask.value))
                msg.setSubnetMask(gimbalSubnetMask.value);
            if (AdapterPrefs.isValidIp(gimbalGateway.value))
                msg.setGateway(gimbalGateway.value);
            if (AdapterPrefs.isValidIp(eudIp.value))
                msg.setDestinationIp(eudIp.value);

            if (gimbalPort.getIntValue() != 0)
                msg.setUdpInputPort(gimbalPort.getIntValue());
            if (eudPort.getIntValue() != 0)
                msg.setUdpDestinationPort(eudPort.getIntValue());

            return msg;
        }
        return null;
    }

    private boolean hasSettings() {
        // After buildSettingsList the adapter always holds its ten items, so this is true once the
        // list is built.
        return !adapter.isEmpty();
    }

    /**
     * Covers only the three gimbal address fields. The gimbal port, EUD address and EUD port stay
     * editable in both modes.
     */
    private void setFieldsEditable(boolean editable) {
        gimbalIp.enabled = editable;
        gimbalSubnetMask.enabled = editable;
        gimbalGateway.enabled = editable;
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty NetworkConfig serves as the request. Any reply is handled by statusListener, which
     * fills the fields.
     */
    private void sendSettingsRequest() {
        if (controller == null) {
            return;
        }
        controller.getCommandQueue().sendMessage(new NetworkConfig());
    }

    private void sendNetworkSettings() {
        NetworkConfig msg = buildNetworkSettings();
        if (msg != null && controller != null) {
            controller.getCommandQueue().send(msg);
            // The toast appears only when a message was actually handed to the command queue.
            UASToolDropDownReceiver.showToast(getContext().getString(PluginResources.StringIds.octopus_sending_network_toast));
        }
    }

    /**
     * The OK button has a null listener, so pressing it only closes the dialog. The dialog is
     * shown again on every attach.
     */
    private void showWarningDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(getContext().getString(PluginResources.StringIds.network_warning));
        builder.setMessage(getContext().getString(PluginResources.StringIds.octopus_network_warning_message));
        builder.setPositiveButton(getContext().getString(PluginResources.StringIds.ok), null);
        builder.show();
    }

    private final OctopusNetworkInterface.MessageListener statusListener = new OctopusNetworkInterface.MessageListener() {
        @Override
        public void onMessage(BaseBox msg) {
            // Messages on the queue that are not NetworkConfig are ignored, which makes the cast
            // below match the checked type.
            if (msg.getType() != NetworkConfig.MESSAGE_ID) {
                return;
            }
            final NetworkConfig status = (NetworkConfig) msg;
            updateFieldsFromStatus(status);
        }
    };

    private void updateFieldsFromStatus(final NetworkConfig status) {
        // Uses the Activity that hosts the map view to post the update onto the UI thread, because
        // the items and the adapter are view state.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mode is applied first so that editability matches the received mode before
                // the address fields are filled.
                ipAssignmentMode.setByteValue(status.getNetworkMode());
                boolean fieldsEditable = (ipAssignmentMode.getByteValue() == 0);
                setFieldsEditable(fieldsEditable);

                gimbalIp.value = status.getEpsilonAddr();
                // Calling the listener directly runs the same validation and status marking as a
                // user edit. Each call also refreshes the list, and a final refresh follows at the
                // end.
                ipChangeListener.onItemChanged(gimbalIp);
                gimbalGateway.value = status.getGateway();
                ipChangeListener.onItemChanged(gimbalGateway);
                gimbalSubnetMask.value = status.getSubnetMask();
                ipChangeListener.onItemChanged(gimbalSubnetMask);

                // Ports are received as integers and stored as text. A received 0 becomes "0",
                // which portChangeListener then marks according to isValidPort.
                gimbalPort.value = String.valueOf(status.getUdpInputPort());
                portChangeListener.onItemChanged(gimbalPort);

                eudIp.value = status.getDestinationIp();
                ipChangeListener.onItemChanged(eudIp);
                eudPort.value = String.valueOf(status.getUdpDestinationPort());
                portChangeListener.onItemChanged(eudPort);

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);

        // Detaches from the previous controller before replacing it, so replies from an earlier
        // camera stop reaching this screen.
        if (controller != null)
            controller.getCommandQueue().removeMessageListener(statusListener);
        // The cast throws ClassCastException if getOctopusCamera returns another type, and uasItem
        // must be non-null.
        controller = (OctopusCameraComponent) uasItem.getOctopusCamera();
        controller.getCommandQueue().addMessageListener(statusListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ListView listView = (ListView) findViewById(PluginResources.ViewIds.octopus_network_settings_list_view);
        // The list is built before the listener is registered and the request is sent, so a reply
        // finds fields to fill.
        buildSettingsList(listView);

        if (controller != null)
            controller.getCommandQueue().addMessageListener(statusListener);
        // A fresh request is sent on every attach. It does nothing if setUasItem has not yet set a
        // controller.
        sendSettingsRequest();
        showWarningDialog();

        // Resize the widget to wrap its content
        RelativeLayout.LayoutParams params = createWidgetLayoutParams();
        // Keeps the other parameters from createWidgetLayoutParams and overrides only the height.
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the statusListener added in setUasItem or onAttachedToWindow, so a detached
        // screen no longer receives replies.
        if (controller != null)
            controller.getCommandQueue().removeMessageListener(statusListener);
    }
}
