/*
 * Builds a list-based settings panel that reads and writes a camera's Ethernet stream, H.264
 * encoder and display configuration through the camera component's command queue. When the view is
 * attached, it fills a SettingsAdapter with three groups of items, and each group ends in a save
 * button. setUasItem then takes the camera component and its queue, fills the codec and resolution
 * choices, and creates one listener per message type. If the connection check passes, it registers
 * those listeners and sends a newly built message of each type. Replies are matched by message id,
 * copied into item values and followed by a list refresh on the UI thread, and each save button
 * packs its group's items into a new message and sends it.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.VideoConfigMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.DisplayConfigMessage;
import talvator.UASTool.EthernetConfigMessage;
import talvator.UASTool.BaseBox;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class OctopusEthernetDisplaySettingsView extends VideoWidget {

    private final String logTag = "OctopusVideoSettings";

    /**
     * Items of the Ethernet group, created in addEthernetItems. Both listeners and
     * sendEthernetParameters read and write their string values.
     */
    SettingsItem codecItem;
    SettingsItem ipItem;
    SettingsItem portItem;
    SettingsItem udpPaddingItem;

    /**
     * Created anew on every onAttachedToWindow. It may still be null when refreshAdapterView runs,
     * which is why that method checks it.
     */
    SettingsAdapter settingsAdapter;
    /**
     * Assigned in setUasItem. Every send method and registerListeners treat a null value here as
     * "not connected".
     */
    OctopusCameraComponent connection;

    /**
     * Command queue of the camera component, taken in setUasItem. The three listeners are added to
     * it and removed from it again in onDetachedFromWindow.
     */
    OctopusNetworkInterface messageHandler;
    OctopusNetworkInterface.MessageListener ethernetListener;
    OctopusNetworkInterface.MessageListener h264Listener;
    OctopusNetworkInterface.MessageListener displayListener;


    /**
     * Items of the H.264 group, created in addH264Items. h264Listener and sendH264Parameters read
     * and write them.
     */
    SettingsItem bitrateItem;
    SettingsItem keyframeItem;
    SettingsItem smoothingItem;
    SettingsItem profileItem;
    SettingsItem bitrateModeItem;

    /**
     * Items of the display group, created in addDisplayItems. resolutionItem gets its options
     * later, in setUasItem, because they depend on the connection.
     */
    SettingsItem frameRateItem;
    SettingsItem resolutionItem;

    public OctopusEthernetDisplaySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the Ethernet group to the adapter in display order: header, codec, destination IP,
     * port, UDP padding and save button. settingsAdapter must already exist, so this runs only
     * from onAttachedToWindow.
     */
    private void addEthernetItems() {
        // Group: Video Stream
        SettingsItem videoCodecGroup = new SettingsItem();
        videoCodecGroup.itemType = SettingsItem.ItemType.GROUP_HEADER;
        videoCodecGroup.label = getContext().getString(R.string.octopus_video_stream);
        settingsAdapter.add(videoCodecGroup);

        // Card 1: Codec Selection - Choice
        codecItem = new SettingsItem();
        codecItem.itemType = SettingsItem.ItemType.SPINNER;
        codecItem.label = getContext().getString(R.string.octopus_codec);
        // udpPaddingItem is assigned further down in this method. The listener works because it
        // only fires after this method has finished, when the field is set. Padding becomes
        // editable only for the H264_MPEGTS codec and is disabled for any other choice.
        codecItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                udpPaddingItem.enabled = EthernetConfigMessage.Codec.fromLabel(item.value) == EthernetConfigMessage.Codec.H264_MPEGTS;
                requestRefresh(OctopusEthernetDisplaySettingsView.this);
            }
        };
        settingsAdapter.add(codecItem);

        // Card 2: Destination IP
        ipItem = new SettingsItem();
        ipItem.itemType = SettingsItem.ItemType.IP;
        ipItem.label = getContext().getString(R.string.octopus_destination_ip);
        settingsAdapter.add(ipItem);

        // Card 3: UDP Port
        portItem = new SettingsItem();
        portItem.itemType = SettingsItem.ItemType.NUMBER;
        portItem.label = getContext().getString(R.string.octopus_video_port);
        portItem.hint = "15004";
        settingsAdapter.add(portItem);

        // Card 4: UDP Padding
        udpPaddingItem = new SettingsItem();
        udpPaddingItem.itemType = SettingsItem.ItemType.CHECKBOX;
        // Starts disabled until a codec is picked or an Ethernet reply arrives, since both paths
        // decide the flag from the codec.
        udpPaddingItem.enabled = false;
        udpPaddingItem.label = getContext().getString(R.string.octopus_use_udp_padding);
        udpPaddingItem.hint = "false";
        settingsAdapter.add(udpPaddingItem);

        // Card 5: Save Button
        SettingsItem saveButton = new SettingsItem();
        saveButton.itemType = SettingsItem.ItemType.BUTTON;
        saveButton.title = getContext().getString(R.string.octopus_save_video_codec);
        saveButton.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                // The anonymous class cannot pass its own `this`, so the outer instance is passed
                // explicitly to the static helper.
                handleSaveEthernet(OctopusEthernetDisplaySettingsView.this);
            }
        };
        settingsAdapter.add(saveButton);

    }

    /**
     * Adds the H.264 group after the Ethernet group: header, bitrate, key frame interval,
     * smoothing filter, profile, rate control mode and save button. Spinner options come from the
     * label lists of the VideoConfigMessage enums.
     */
    private void addH264Items() {
        // Group: H.264 Parameters
        SettingsItem videoGroup = new SettingsItem();
        videoGroup.itemType = SettingsItem.ItemType.GROUP_HEADER;
        videoGroup.label = getContext().getString(R.string.octopus_h264_parameters);
        settingsAdapter.add(videoGroup);

        // Card 1: Bitrate
        bitrateItem = new SettingsItem();
        bitrateItem.itemType = SettingsItem.ItemType.NUMBER;
        bitrateItem.label = getContext().getString(R.string.octopus_bitrate);
        bitrateItem.description = getContext().getString(R.string.octopus_bitrate_help);
        bitrateItem.summary = "Mbps";
        bitrateItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // Bitrate is accepted from 0.1 to 10 inclusive. For example, 5 passes, while 0.05
                // or 12 give valid = false. That flag goes, with the error text, to
                // applyStatusMessage. The value is not clamped here, and sendH264Parameters sends
                // whatever the item holds.
                float value = item.getFloatValue();
                boolean valid = value >= 0.1f && value <= 10f;
                PreferenceUtils.applyStatusMessage(item, valid, getContext().getString(R.string.octopus_bitrate_error));
            }
        };
        settingsAdapter.add(bitrateItem);

        // Card 2: Key Frame Interval
        keyframeItem = new SettingsItem();
        keyframeItem.itemType = SettingsItem.ItemType.NUMBER;
        keyframeItem.label = getContext().getString(R.string.octopus_keyframe_interval);
        keyframeItem.description = getContext().getString(R.string.octopus_keyframe_help);
        settingsAdapter.add(keyframeItem);

        // Card 3: Smoothing Filter
        smoothingItem = new SettingsItem();
        smoothingItem.itemType = SettingsItem.ItemType.SPINNER;
        smoothingItem.label = getContext().getString(R.string.video_smoothing_filter);
        smoothingItem.description = getContext().getString(R.string.octopus_video_smoothing_help);
        smoothingItem.options = SettingsItem.ChoiceEntry.fromStrings(VideoConfigMessage.FilterMode.getLabels());
        settingsAdapter.add(smoothingItem);

        // Card 4: Profile
        profileItem = new SettingsItem();
        profileItem.itemType = SettingsItem.ItemType.SPINNER;
        profileItem.label = getContext().getString(R.string.octopus_h264_profile);
        profileItem.description = getContext().getString(R.string.octopus_h264_profile_help);

        profileItem.options = SettingsItem.ChoiceEntry.fromStrings(VideoConfigMessage.Profile.getLabels());
        settingsAdapter.add(profileItem);

        // Card 5: Bitrate Control Mode
        bitrateModeItem = new SettingsItem();
        bitrateModeItem.itemType = SettingsItem.ItemType.SPINNER;
        bitrateModeItem.label = getContext().getString(R.string.octopus_bitrate_control_mode);
        bitrateModeItem.description = getContext().getString(R.string.octopus_bitrate_control_mode_help);
        bitrateModeItem.options = SettingsItem.ChoiceEntry.fromStrings(VideoConfigMessage.RateControl.getLabels());
        settingsAdapter.add(bitrateModeItem);

        // Card 6: Save Button
        SettingsItem saveButton = new SettingsItem();
        saveButton.itemType = SettingsItem.ItemType.BUTTON;
        saveButton.title = getContext().getString(R.string.octopus_save_h264_params);
        saveButton.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                handleSaveH264(OctopusEthernetDisplaySettingsView.this);
            }
        };
        settingsAdapter.add(saveButton);
    }


    /**
     * Builds the three reply listeners without registering them, so registerListeners must follow.
     * Every listener gets all messages from the handler and filters by message id before casting,
     * so a message of another type never reaches the wrong cast.
     */
    private void createListeners() {
        ethernetListener = new OctopusNetworkInterface.MessageListener() {
            @Override
            public void onMessage(BaseBox message) {
                // only the ethernet configuration message
                if (message.getMessageId() != -107)
                    return;

                // The cast is safe only because the id check above admitted only this message
                // type.
                EthernetConfigMessage msg = (EthernetConfigMessage) message;
                if (ipItem != null)
                    ipItem.value = msg.getIpAddress();

                if (portItem != null)
                    portItem.value = String.valueOf(msg.getPort());

                // The codec is stored as the enum constant name. sendEthernetParameters reads it
                // back with Codec.valueOf, so the two must keep using the same form.
                if (codecItem != null)
                    codecItem.value = EthernetConfigMessage.Codec.fromCode(msg.getCodecCode()).name();

                if (udpPaddingItem != null) {
                    udpPaddingItem.value = String.valueOf(msg.isUdpPadding());
                    udpPaddingItem.enabled = EthernetConfigMessage.Codec.fromCode(msg.getCodecCode()) == EthernetConfigMessage.Codec.H264_MPEGTS;
                }

                requestRefresh(OctopusEthernetDisplaySettingsView.this);
            }
        };

        h264Listener = new OctopusNetworkInterface.MessageListener() {
            @Override
            public void onMessage(BaseBox message) {
                // only the H.264 configuration message
                if (message.getMessageId() != -105)
                    return;

                // Unlike the Ethernet listener, this one does not null-check the items. It relies
                // on setUasItem running after onAttachedToWindow has created them.
                VideoConfigMessage msg = (VideoConfigMessage) message;

                bitrateItem.value = String.valueOf(msg.getDurationSeconds());
                keyframeItem.value = String.valueOf(msg.getLevel());
                smoothingItem.value = msg.getFilterModeName();
                profileItem.value = msg.getProfileName();
                bitrateModeItem.value = msg.getRateControlName();

                requestRefresh(OctopusEthernetDisplaySettingsView.this);
            }
        };

        // Display replies fill the frame rate and resolution spinners with labels, which
        // sendDisplayParameters later turns back into indexes with indexOfLabel.
        displayListener = new OctopusNetworkInterface.MessageListener() {
            @Override
            public void onMessage(BaseBox message) {
                // only the display configuration message
                if (message.getMessageId() != DisplayConfigMessage.MSG_ID)
                    return;

                DisplayConfigMessage msg = (DisplayConfigMessage) message;

                frameRateItem.value = msg.getFrameRateLabel();
                resolutionItem.value = msg.getResolutionLabel();

                requestRefresh(OctopusEthernetDisplaySettingsView.this);
            }
        };

    }

    /**
     * Adds the display group last, so it appears at the bottom of the list.
     */
    private void addDisplayItems() {
        // Group: Display Settings
        SettingsItem displayGroup = new SettingsItem();
        displayGroup.itemType = SettingsItem.ItemType.GROUP_HEADER;
        displayGroup.label = getContext().getString(R.string.octopus_video_display_settings);
        settingsAdapter.add(displayGroup);

        // Card 1: Frame Rate
        frameRateItem = new SettingsItem();
        frameRateItem.itemType = SettingsItem.ItemType.SPINNER;
        frameRateItem.label = getContext().getString(R.string.octopus_frame_rate);
        frameRateItem.description = getContext().getString(R.string.octopus_frame_rate_help);

        frameRateItem.options = SettingsItem.ChoiceEntry.fromStrings(DisplayConfigMessage.FrameRate.getLabels());
        settingsAdapter.add(frameRateItem);

        // Card 2: Resolution
        resolutionItem = new SettingsItem();
        resolutionItem.itemType = SettingsItem.ItemType.SPINNER;
        resolutionItem.label = getContext().getString(R.string.octopus_video_resolution);
        resolutionItem.description = getContext().getString(R.string.octopus_video_resolution_help);
        settingsAdapter.add(resolutionItem);

        // Card 3: Save Button
        SettingsItem saveButton = new SettingsItem();
        saveButton.itemType = SettingsItem.ItemType.BUTTON;
        saveButton.title = getContext().getString(R.string.octopus_save_display_settings);
        saveButton.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                handleSaveDisplay(OctopusEthernetDisplaySettingsView.this);
            }
        };
        settingsAdapter.add(saveButton);
    }


    /**
     * Static forwarders used by the anonymous button listeners. Each calls the matching instance
     * send method on the view it is given.
     */
    static void handleSaveEthernet(final OctopusEthernetDisplaySettingsView oe) {
        oe.sendEthernetParameters();
    }

    static void handleSaveH264(final OctopusEthernetDisplaySettingsView oe) {
        oe.sendH264Parameters();
    }

    static void handleSaveDisplay(final OctopusEthernetDisplaySettingsView oe) {
        oe.sendDisplayParameters();
    }

    /**
     * Adapters must be notified on the UI thread, so the call is posted through runOnUiThread of
     * the activity behind the map view. This assumes the map view's context is an Activity,
     * otherwise the cast fails.
     */
    private void refreshAdapterView() {
        final View mapView = MapView.getMapView();

        ((Activity)mapView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (settingsAdapter != null) {
                    settingsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns with a toast unless a connection exists and isCommandBusy returns true. In that case
     * nothing is registered or requested. Otherwise it adds all three listeners before sending the
     * three messages, so replies to them can reach the items.
     */
    private void registerListeners() {
        if (connection == null || !connection.isCommandBusy()) {
            UASToolDropDownReceiver.showToast(R.string.octopus_not_connected);
            return;
        }

        messageHandler.addMessageListener(ethernetListener);
        messageHandler.addMessageListener(h264Listener);
        messageHandler.addMessageListener(displayListener);

        messageHandler.sendMessage(new EthernetConfigMessage());
        messageHandler.sendMessage(new DisplayConfigMessage());
        messageHandler.sendMessage(new VideoConfigMessage());
    }

    private void sendEthernetParameters() {
        if (connection == null || !connection.isCommandBusy()) {
            UASToolDropDownReceiver.showToast(R.string.octopus_not_connected);
            return;
        }

        try {
            // valueOf expects an enum constant name, such as the one ethernetListener writes. An
            // unknown or null name throws and lands in the catch below, as does a port that is not
            // an integer. For example, an empty port text makes parseInt throw, which gives a
            // logged error and a toast instead of a send.
            int codec = EthernetConfigMessage.Codec.valueOf(codecItem.value).code;
            String ip = ipItem.value;
            int port =Integer.parseInt(portItem.value);
            // parseBoolean yields true only for "true" in any letter case; null or any other text
            // gives false.
            boolean useUdpPadding = Boolean.parseBoolean(udpPaddingItem.value);

            EthernetConfigMessage msg = new EthernetConfigMessage();
            msg.setCodecCode((short) codec);
            msg.setIpAddress(ip);
            msg.setPort(port);
            msg.setUdpPadding(useUdpPadding);

            messageHandler.send(msg);
            // After the send, the same message is also handed to the handler's dispatchMessage.
            messageHandler.dispatchMessage(msg);
        } catch (Exception e) {
            Log.e(logTag, "Exception sending Ethernet Display Parameters", e);
            UASToolDropDownReceiver.showToastMessage(getContext().getString(R.string.octopus_video_settings_exception));
        }
    }

    /**
     * Same connection check as the other send paths. This path has no try/catch, so a parse
     * failure in getFloatValue, getIntValue or indexOfLabel is not caught here.
     */
    private void sendH264Parameters() {
        if (connection == null || !connection.isCommandBusy()) {
            UASToolDropDownReceiver.showToast(R.string.octopus_not_connected);
            return;
        }

        float bitrate =bitrateItem.getFloatValue();
        int keyframe = keyframeItem.getIntValue();
        int smoothing =VideoConfigMessage.FilterMode.indexOfLabel(smoothingItem.value);
        int profile =VideoConfigMessage.Profile.indexOfLabel(profileItem.value);
        int bitrateMode =VideoConfigMessage.RateControl.indexOfLabel(bitrateModeItem.value);


        VideoConfigMessage msg = new VideoConfigMessage();
        msg.setDurationSeconds(bitrate);
        msg.setLevel(keyframe);
        msg.setFilterMode(smoothing);
        msg.setProfile(profile);
        msg.setRateControl(bitrateMode);

        messageHandler.send(msg);
    }

    /**
     * Converts the selected spinner labels back to indexes and sends a new DisplayConfigMessage
     * with only frame rate and resolution set.
     */
    private void sendDisplayParameters() {
        if (connection == null || !connection.isCommandBusy()) {
            UASToolDropDownReceiver.showToast(R.string.octopus_not_connected);
            return;
        }

        int frameRate =DisplayConfigMessage.FrameRate.indexOfLabel(frameRateItem.value);
        int resolution =DisplayConfigMessage.Resolution.indexOfLabel(resolutionItem.value);

        DisplayConfigMessage msg = new DisplayConfigMessage();
        msg.setFrameRate(frameRate);
        msg.setResolution(resolution);
        messageHandler.send(msg);

    }

    /**
     * The resolution labels depend on the connection's current video resolution, so connection
     * must be set before this is called.
     */
    private SettingsItem.ChoiceEntry[] getResolutions() {
        String[] labels = DisplayConfigMessage.Resolution.getLabels(connection.getVideoResolution());
        return SettingsItem.ChoiceEntry.fromStrings(labels);
    }

    /**
     * Must run after onAttachedToWindow, because codecItem and resolutionItem are created there
     * and would otherwise be null. Listeners are created only after connection and messageHandler
     * are set, and registerListeners then decides whether to subscribe and request the current
     * configuration.
     */
    @Override
    public void setUasItem(final UASItem uasItem) {
        super.setUasItem(uasItem);
        // Assumes the item's component is an OctopusCameraComponent; any other type makes the cast
        // throw.
        connection = (OctopusCameraComponent) this.uasItem.getComponent();
        messageHandler = connection.getCommandQueue();

        codecItem.options = SettingsItem.ChoiceEntry.fromEnums(connection.getVideoProfiles());
        resolutionItem.options = getResolutions();
        createListeners();
        registerListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach builds a fresh empty adapter and recreates all items, so values shown before
        // a detach are not kept. The groups are added in Ethernet, H.264, display order, which
        // fixes the order of the list.
        ListView listView = findViewById(R.id.octopus_settings_list_view);

        ArrayList<SettingsItem> items = new ArrayList<>();
        settingsAdapter = new SettingsAdapter(getContext(), items);
        settingsAdapter.setCompactMode(true);
        listView.setAdapter(settingsAdapter);
        addEthernetItems();
        addH264Items();
        addDisplayItems();
        refreshAdapterView();

        // Height is switched to WRAP_CONTENT so the widget takes the height of its settings list
        // rather than its prior layout height.
        RelativeLayout.LayoutParams params = getRelativeLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (messageHandler != null) {
            messageHandler.removeMessageListener(ethernetListener);
            messageHandler.removeMessageListener(displayListener);
            messageHandler.removeMessageListener(h264Listener);
        }
    }

    /**
     * Static forwarder used by listeners to refresh the given view's list on the UI thread.
     */
    static void requestRefresh(OctopusEthernetDisplaySettingsView display) {
        display.refreshAdapterView();
    }
}
