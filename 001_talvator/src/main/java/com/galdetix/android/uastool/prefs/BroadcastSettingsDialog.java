/*
 * Builds and maintains a scrollable settings panel for video broadcast output, with RTSP-push, UDP
 * and SRT groups between general items and an "Other" section. Each SettingsItem is bound to a
 * SharedPreferences key through its subtitle, loaded from storage when the view is attached, and
 * written back by its listener. Once the items exist, onAttachedToWindow runs the port, host, URL
 * and visibility checks and then registers prefChangeListener. From then on, every preference
 * change reloads the matching item, re-runs the validator for that key, toggles which transport
 * group is enabled and asks AdapterPrefs to recompute the local address. The item fields and the
 * three group lists are shared by all of these steps, and detaching the view unregisters the
 * listener.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import talvator.UASTool.NumberParser;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.VideoStreamUtils;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

public class BroadcastSettingsDialog extends SettingsListView {
    private static final String TAG = "BroadcastSettingsDialog";
    /**
     * Items kept as fields because the validators, updateVisibility and the preference listener
     * reach them after onAttachedToWindow has built them; they are null until the first attach.
     */
    SettingsItem videoDestPort, srtDestPort, broadcastDestination,
            localLastOctet,
            localDestIp, localDestPort, srtStreamId,
            srtDestHost, srtPassphrase, videoObserverUrl, chatOnBroadcast,
            autoBroadcast, autoBroadcastInterval;

    /**
     * Items belonging to each transport group, header included; updateVisibility enables exactly
     * one group (or all) by walking these lists, and onAttachedToWindow refills them on every
     * attach.
     */
    ArrayList<SettingsItem> srtPrefs = new ArrayList<>();
    ArrayList<SettingsItem> udpPrefs = new ArrayList<>();
    ArrayList<SettingsItem> rtspPrefs = new ArrayList<>();

    public BroadcastSettingsDialog(Context context) {
        super(context);
    }

    public BroadcastSettingsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadcastSettingsDialog(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards the map view's context to AdapterPrefs so the derived local broadcast address is
     * recomputed after any setting that feeds it changes.
     */
    private void refreshLocalAddress() {
        AdapterPrefs.onBroadcastSettingsChanged(MapView
                .getMapView().getContext());
    }

    /**
     * Rebuilds the last-octet checkbox label from the plugin string plus the stored octet, e.g.
     * "<label>: 25" when getLastOctet returns "25"; an empty octet leaves the bare label with no
     * trailing colon.
     */
    private void updateLastOctetSummary() {
        String lastOctet = AdapterPrefs.getLastOctet();
        localLastOctet.label = UASToolDropDownReceiver.getInstance()
                .getPluginContext()
                .getString(PluginResources.StringIds.pref_local_lastoctet)
                + (TextUtils.isEmpty(lastOctet) ? ""
                        : (": " + lastOctet));
    }

    /**
     * Only flips the enabled flag; callers must call refreshList afterwards for the change to
     * show.
     */
    private void setListEnabled(ArrayList<SettingsItem> list, boolean enable) {
        for (SettingsItem s : list)
            s.enabled = enable;
    }

    /**
     * BUTTON items show their title as the summary value, other types show their stored value; the
     * formatted summary is flattened to plain text for the description, so its colour is kept only
     * as the danger icon.
     */
    private void updateSummary(SettingsItem item) {
        String value = item.itemType == SettingsItem.ItemType.BUTTON
                ? item.title
                : item.value;
        SpannableString summary = AdapterPrefs.getSummary(value,
                item.subtitle);
        item.description = summary.toString();

        // Check for danger color spans anywhere in the summary
        Object[] spans = summary.getSpans(0, summary.length(), Object.class);
        Drawable icon = null;
        for (Object span : spans) {
            if (span instanceof ForegroundColorSpan) {
                ForegroundColorSpan colorSpan = (ForegroundColorSpan) span;
                if (colorSpan.getForegroundColor() == Color.RED) {
                    icon = UASToolDropDownReceiver.getInstance()
                            .getPluginContext()
                            .getDrawable(PluginResources.Drawables.video_ui_button_half_danger);
                    break;
                }
            }
        }
        item.iconAlt = icon;
    }

    /**
     * Picks the group by substring of the destination value, tested in the order RTSP, SRT, UDP,
     * so the first match wins; a value containing none of them enables all three groups.
     */
    private void updateVisibility() {
        String broadcastMode = broadcastDestination.value;
        if (broadcastMode.contains("RTSP")) {
            setListEnabled(rtspPrefs, true);
            setListEnabled(srtPrefs, false);
            setListEnabled(udpPrefs, false);

        } else if (broadcastMode.contains("SRT")) {
            setListEnabled(rtspPrefs, false);
            setListEnabled(srtPrefs, true);
            setListEnabled(udpPrefs, false);
        } else if (broadcastMode.contains("UDP")) {
            setListEnabled(rtspPrefs, false);
            setListEnabled(srtPrefs, false);
            setListEnabled(udpPrefs, true);

            // With the automatic last-octet box checked, the multicast IP and port are derived
            // rather than typed, so both items are disabled; this runs after the UDP list was
            // enabled and overrides it for those two items.
            boolean isAuto = String.valueOf(true).equals(
                    localLastOctet.value);
            this.localDestIp.enabled = !isAuto;
            this.localDestPort.enabled = !isAuto;

        } else {
            setListEnabled(rtspPrefs, true);
            setListEnabled(srtPrefs, true);
            setListEnabled(udpPrefs, true);
        }
        refreshList();
    }

    /**
     * Skips work until the list adapter exists, so calls made before the panel is populated are
     * harmless; otherwise marks the item valid or invalid by NumberParser.isValidPort on its
     * integer value and redraws.
     */
    private void checkPort(SettingsItem item) {
        if (item == null || adapter == null)
            return;
        PreferenceUtils.applyStatus(item,
                NumberParser.isValidPort(item.getIntValue()));
        refreshList();
    }

    private void checkNotEmpty(SettingsItem item) {
        if (item == null || adapter == null)
            return;
        String msg = "";
        if (TextUtils.isEmpty(item.title)) {
            msg = "Cannot be empty";
        }
        PreferenceUtils.applyStatusMessage(item, TextUtils.isEmpty(msg),
                msg);
        refreshList();
    }

    /**
     * An empty passphrase is accepted; a non-empty one must be 10 to 79 characters inclusive, so
     * "abc" fails and a 10-character value passes.
     */
    private void checkPassphrase(SettingsItem item) {
        if (item == null || adapter == null)
            return;
        String msg = "";
        if (!TextUtils.isEmpty(item.value)) {
            if (item.value.length() < 10 || item.value.length() > 79) {
                msg = "Must be between 10 and 79 characters";
            }
        }
        PreferenceUtils.applyStatusMessage(item, TextUtils.isEmpty(msg),
                msg);
        refreshList();
    }

    /**
     * Collects every problem into one message instead of stopping at the first, then applies the
     * trimmed text as the item status; an empty builder means valid. Example with publish true:
     * "#!::r=live,m=publish" passes, while "#!::r=cam,x=1" yields "Unknown attribute: x." followed
     * by the missing-mode message.
     */
    private void checkStreamId(SettingsItem item, boolean publish) {
        if (item == null || adapter == null)
            return;
        String streamId = item.value;
        StringBuilder error = new StringBuilder();

        if (!TextUtils.isEmpty(streamId)) {
            // Validate byte length (1–512 bytes)
            byte[] utf8Bytes = streamId.getBytes(StandardCharsets.UTF_8);
            // The limit counts UTF-8 bytes, not characters, so 300 two-byte characters (600 bytes)
            // fail even though the string is under 512 characters.
            if (utf8Bytes.length < 1 || utf8Bytes.length > 512) {
                error.append("Stream ID must be 1–512 bytes (UTF-8). ");
            }

            // Disallow control characters (U+0000 through U+001F and U+007F)
            for (int i = 0; i < streamId.length(); i++) {
                char c = streamId.charAt(i);
                if ((c >= 0x00 && c <= 0x1F) || c == 0x7F) {
                    error.append("Stream ID cannot contain control characters. ");
                    break;
                }
            }

            // Check that it starts with "#!::"
            if (!streamId.startsWith("#!::")) {
                error.append("Stream ID must start with #!::. ");
            } else {
                // Parse attributes
                String attributes = streamId.substring(4);
                String[] pairs = attributes.split(",");
                boolean hasMode = false, hasStreamName = false;

                for (String pair : pairs) {
                    // The limit of 2 keeps any further '=' inside the value, so "r=a=b" gives key
                    // "r" and value "a=b".
                    String[] parts = pair.split("=", 2);
                    if (parts.length != 2) {
                        error.append("Invalid attribute format: ").append(pair)
                                .append(". ");
                        continue;
                    }
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    switch (key) {
                        case "m":
                            // m= must be "publish" when publishing, else "request"
                            if (publish && !"publish".equals(value)) {
                                error.append("stream ID m must be 'publish'. ");
                            }

                            if (!publish && !"request".equals(value)) {
                                error.append("stream ID m must be 'request'. ");
                            }
                            hasMode = true;
                            break;
                        case "r":
                            // r= is used to specify the stream name and cannot be empty
                            if (value.isEmpty()) {
                                error.append("r (stream name) cannot be empty. ");
                            }
                            hasStreamName = true;
                            break;
                        case "s":
                        case "u":
                            // s= and u= if present cannot be empty
                            if (value.isEmpty()) {
                                error.append(key).append(" cannot be empty. ");
                            }
                            break;
                        default:
                            error.append("Unknown attribute: ").append(key)
                                    .append(". ");
                    }
                }

                // Both flags start false and are set only by their key, so a stream ID lacking m=
                // or r= fails even when every pair present is well-formed.
                if (!hasMode) {
                    error.append("Requires \"m=publish\". ");
                }
                if (!hasStreamName) {
                    error.append("Requires: \"r=<stream name>\". ");
                }
            }
        } else {
            error.append("Stream ID cannot be empty. ");
        }

        boolean valid = error.length() == 0;
        PreferenceUtils.applyStatusMessage(item, valid,
                error.toString().trim());
        refreshList();
    }

    /**
     * Two stages: the value must parse as a java.net.URI with both a scheme and a host, and only
     * then is an optional timeout query parameter checked as an integer. Any exception from the
     * first stage is turned into "Invalid URL" rather than thrown.
     */
    private void checkObserverUrl() {
        if(this.videoObserverUrl == null || adapter == null) {
            return;
        }

        String errorMessage = "";
        try {
            String broadcastEndpoint = this.videoObserverUrl.value;
            // In SRT mode the query after the first '?' is percent-encoded before parsing, so
            // characters such as '#' and '=' in an SRT query become escapes instead of breaking
            // java.net.URI; a trailing '?' with nothing after it leaves the query empty and the
            // endpoint ends in '?'.
            if(broadcastDestination.value.contains("SRT")) {
                int index = this.videoObserverUrl.value.indexOf('?');
                if(index != -1){
                    String streamId = this.videoObserverUrl.value.substring(0, index);
                    String query = "";
                    if(index < broadcastEndpoint.length() - 1){
                        query = this.videoObserverUrl.value.substring(index + 1);
                    }

                    broadcastEndpoint = streamId + "?" + Uri.encode(query, null);
                }
            }

            URI broadcastEndpointUri = new URI(broadcastEndpoint);
            // A bare "host:9000" has no scheme or host in java.net.URI terms and is rejected here.
            if(broadcastEndpointUri.getScheme() == null || broadcastEndpointUri.getHost() == null){
                errorMessage = "Invalid URL";
            }
        } catch (Exception ignore) {
            errorMessage = "Invalid URL";
        }

        if(TextUtils.isEmpty(errorMessage)){
            // The timeout is read from the raw value through android.net.Uri; e.g. "timeout=5"
            // passes and "timeout=5s" fails Integer.parseInt and yields the timeout message.
            try {
                Uri uri = Uri.parse(this.videoObserverUrl.value);
                String timeout = uri.getQueryParameter("timeout");
                if(!TextUtils.isEmpty(timeout)){
                    Integer.parseInt(timeout);
                }
            } catch (NumberFormatException ignore) {
                errorMessage = "Invalid timeout, must be a number";
            }
        }

        PreferenceUtils.applyStatusMessage(videoObserverUrl, TextUtils.isEmpty(errorMessage), errorMessage);
        refreshList();
    }

    /**
     * Single listener registered on attach and removed on detach; it keeps the items in step with
     * preference writes made anywhere, including writes made by the items' own listeners.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
                // Set only during the SSL case, so preference notifications that arrive while it
                // is true skip their own refreshLocalAddress call and only the one at the end of
                // that case runs.
                private boolean ignoreChanges = false;

                @Override
                public void onSharedPreferenceChanged(
                        SharedPreferences prefs,
                        String key) {

                    // The subtitle holds the preference key, so this reloads the one item bound to
                    // the changed key; the break stops at the first match.
                    for (SettingsItem s : settings) {
                        if (s.subtitle != null && s.subtitle.equals(key)) {
                            PreferenceUtils.loadValue(s);
                            invalidate();
                            refreshList();
                            break;
                        }
                    }

                    switch (key) {
                        case "uastool.pref_video_dest_ip_multicast":
                        case "uastool.pref_video_dest_ip":
                        case "uastool.pref_srt_dest_host":
                            checkNotEmpty(srtDestHost);
                            // The address is recomputed only for a non-empty host, so clearing the
                            // field updates the summary and validation without recomputing.
                            String ip = prefs.getString(key, null);
                            updateSummary(findSetting(key));

                            if (!ignoreChanges && !TextUtils.isEmpty(ip))
                                refreshLocalAddress();
                            break;

                        // Switching SSL stores the current port as the last used RTSP port unless
                        // it already equals the default SSL port, so the SSL default is never
                        // remembered as the plain port.
                        case "uastool.pref_broadcast_ssl":
                            ignoreChanges = true;
                            SettingsItem destPortSetting = findSetting(
                                    "uastool.pref_video_dest_port");

                            if (!Objects.equals(destPortSetting.value,
                                    VideoStreamUtils.getDefaultSslPort())) {
                                prefs.edit().putString(
                                        "uastool.pref_last_used_rtsp_port",
                                        destPortSetting.value).apply();
                            }

                            refreshLocalAddress();

                            ignoreChanges = false;
                            break;
                        // Visibility must follow the checkbox, because checking it disables the
                        // manual multicast IP and port.
                        case "uastool.pref_video_dest_lastOctet":
                            updateVisibility();
                            updateLastOctetSummary();
                            refreshLocalAddress();
                            break;
                        // The publish flag is true because this panel configures outgoing SRT
                        // streams, so m= must be "publish".
                        case "uastool.pref_srt_stream_id":
                            // Check if it matches the SRT access control scheme
                            checkStreamId(srtStreamId, true);
                            if (!ignoreChanges) {
                                refreshLocalAddress();
                            }
                            break;
                        case "uastool.pref_video_dest_port":
                            checkPort(videoDestPort);
                        case "uastool.pref_video_dest_port_multicast":
                            checkPort(localDestPort);
                        case "uastool.pref_srt_dest_port":
                        case "uastool.pref_video_broadcast_path":
                            checkPort(srtDestPort);
                        // Credentials feed the derived address, so a non-empty new value triggers
                        // a recompute unless the SSL case is running.
                        case "uastool.pref_video_dest_username":
                        case "uastool.pref_video_dest_password":
                            if (!ignoreChanges && !TextUtils
                                    .isEmpty(prefs.getString(key, null)))
                                refreshLocalAddress();
                            break;
                        case "uastool.pref_video_observer_url":
                            checkObserverUrl();
                            break;
                        // Validates the new passphrase first, then recomputes the address unless
                        // suppressed.
                        case "uastool.pref_srt_passphrase":
                            checkPassphrase(srtPassphrase);
                            if (!ignoreChanges) {
                                refreshLocalAddress();
                            }
                            break;
                        // AdapterPrefs is told first, then the last-octet label and the enabled
                        // groups are redrawn for the new destination.
                        case "uastool.pref_video_broadcast_destination":
                            AdapterPrefs.onBroadcastDestinationChanged();
                            updateLastOctetSummary();
                            updateVisibility();
                            break;
                        case "uastool.pref_rtsp_observer_url_reliable":
                            AdapterPrefs.onObserverReliableChanged();
                            break;
                    }
                }
            };

    /**
     * Builds the whole item list from the stored preferences, then validates and wires up
     * listeners; in layout-editor mode only the listener is registered and no items are built.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(
                    prefChangeListener);
            return;
        }

        setIsHideable(true);
        // attached again (its drop-down shown again), the panel builds its items anew, not twice
        clearSettings();
        // The group lists are cleared along with the settings; otherwise updateVisibility would
        // also toggle the stale items from an earlier attach.
        rtspPrefs.clear();
        udpPrefs.clear();
        srtPrefs.clear();

        // Each item follows the same pattern: subtitle is the preference key, hint is the default
        // shown when nothing is stored, loadValue reads the stored value, and preferenceListener
        // writes changes back. The order of addSetting calls is the display order.
        SettingsItem videoSize = SettingsItem
                .createSpinnerFromResource(PluginResources.StringIds.pref_broadcast_size);
        videoSize.subtitle = "uastool.pref_broadcast_size";
        videoSize.hint = "320x240 (low)";
        videoSize.options = SettingsItem.ChoiceEntry.fromArrayResource(
                PluginResources.Array2.restreaming_size);
        videoSize.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_broadcast_size_sum);
        PreferenceUtils.loadValue(videoSize);
        videoSize.listener = PreferenceUtils.preferenceListener;
        addSetting(videoSize);

        SettingsItem videoBitrate = SettingsItem
                .createSpinnerFromResource(
                        PluginResources.StringIds.pref_broadcast_bitrate);
        videoBitrate.subtitle = "uastool.pref_video_broadcast_bitrate";
        videoBitrate.hint = String.valueOf(400);
        videoBitrate.options = SettingsItem.ChoiceEntry
                .fromTwoArrayResources(
                        PluginResources.Array2.restreaming_bitrate_values,
                        PluginResources.Array2.restreaming_bitrate);
        videoBitrate.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_broadcast_bitrate_sum);
        PreferenceUtils.loadValue(videoBitrate);
        videoBitrate.listener = PreferenceUtils.preferenceListener;
        addSetting(videoBitrate);

        // The value of this spinner drives updateVisibility, so it must be loaded before the group
        // lists are toggled at the end of this method.
        broadcastDestination = SettingsItem
                .createSpinnerFromResource(
                        PluginResources.StringIds.pref_broadcast_destination);
        broadcastDestination.subtitle = "uastool.pref_video_broadcast_destination";
        broadcastDestination.hint = "UDP (Multicast / Unicast)";
        broadcastDestination.options = SettingsItem.ChoiceEntry
                .fromArrayResource(
                        PluginResources.Array2.video_destination);
        broadcastDestination.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_broadcast_destination_sum);
        PreferenceUtils.loadValue(broadcastDestination);
        broadcastDestination.listener = PreferenceUtils.preferenceListener;
        addSetting(broadcastDestination);

        // RTSP
        SettingsItem rtspHeader = SettingsItem
                .createGroupHeader("RTSP-Push Configuration");
        addSetting(rtspHeader);
        rtspPrefs.add(rtspHeader);

        // A BUTTON item opens the endpoint picker through itemClickListener instead of editing
        // inline, and its summary comes from updateSummary.
        SettingsItem wowzaDestIp = new SettingsItem(
                PluginResources.StringIds.pref_wowza_dest_ip,
                SettingsItem.ItemType.BUTTON);
        wowzaDestIp.subtitle = "uastool.pref_video_dest_ip";
        wowzaDestIp.hint = "";
        PreferenceUtils.loadValue(wowzaDestIp);
        wowzaDestIp.listener = itemClickListener;
        updateSummary(wowzaDestIp);
        addSetting(wowzaDestIp);
        rtspPrefs.add(wowzaDestIp);

        videoDestPort = new SettingsItem(
                PluginResources.StringIds.pref_wowza_dest_port);
        videoDestPort.itemType = SettingsItem.ItemType.NUMBER;
        videoDestPort.subtitle = "uastool.pref_video_dest_port";
        videoDestPort.hint = String.valueOf(1935);
        videoDestPort.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_wowza_dest_port_sum);
        PreferenceUtils.loadValue(videoDestPort);
        videoDestPort.listener = PreferenceUtils.preferenceListener;
        addSetting(videoDestPort);
        rtspPrefs.add(videoDestPort);

        // Toggling this key triggers the SSL case in prefChangeListener, which saves the previous
        // port before the address is recomputed.
        SettingsItem useSsl = new SettingsItem(
                PluginResources.StringIds.pref_wowza_ssl,
                SettingsItem.ItemType.CHECKBOX);
        useSsl.subtitle = "uastool.pref_broadcast_ssl";
        useSsl.hint = String.valueOf(false);
        PreferenceUtils.loadValue(useSsl);
        useSsl.listener = PreferenceUtils.preferenceListener;
        addSetting(useSsl);
        rtspPrefs.add(useSsl);

        SettingsItem streamPath = new SettingsItem(
                PluginResources.StringIds.pref_wowza_identifier);
        streamPath.subtitle = "uastool.pref_video_broadcast_path";
        streamPath.hint = "";
        streamPath.description = UASToolDropDownReceiver.getPluginString(PluginResources
                .StringIds.pref_wowza_identifier_sum);
        PreferenceUtils.loadValue(streamPath);
        streamPath.listener = PreferenceUtils.preferenceListener;
        addSetting(streamPath);
        rtspPrefs.add(streamPath);

        SettingsItem wowzaUser = new SettingsItem(
                PluginResources.StringIds.pref_wowza_dest_username);
        wowzaUser.subtitle = "uastool.pref_video_dest_username";
        wowzaUser.hint = "";
        wowzaUser.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_wowza_dest_username_sum);
        PreferenceUtils.loadValue(wowzaUser);
        wowzaUser.listener = PreferenceUtils.preferenceListener;
        addSetting(wowzaUser);
        rtspPrefs.add(wowzaUser);

        SettingsItem wowzaPw = new SettingsItem(
                PluginResources.StringIds.pref_wowza_dest_password);
        wowzaPw.subtitle = "uastool.pref_video_dest_password";
        wowzaPw.hint = "";
        wowzaPw.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_wowza_dest_password_sum);
        PreferenceUtils.loadValue(wowzaPw);
        wowzaPw.listener = PreferenceUtils.preferenceListener;
        addSetting(wowzaPw);
        rtspPrefs.add(wowzaPw);

        SettingsItem useReliableObserverConnection = new SettingsItem(
                PluginResources.StringIds.pref_rtsp_observer_url_reliable_title,
                SettingsItem.ItemType.CHECKBOX);
        useReliableObserverConnection.subtitle = "uastool.pref_rtsp_observer_url_reliable";
        useReliableObserverConnection.hint = String.valueOf(false);
        useReliableObserverConnection.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_rtsp_observer_url_reliable_sum);

        PreferenceUtils.loadValue(useReliableObserverConnection);
        useReliableObserverConnection.listener = PreferenceUtils.preferenceListener;
        addSetting(useReliableObserverConnection);
        rtspPrefs.add(useReliableObserverConnection);

        // Local Broadcast
        SettingsItem multicastHeader = SettingsItem
                .createGroupHeader("UDP Configuration");
        addSetting(multicastHeader);
        udpPrefs.add(multicastHeader);

        SettingsItem localAdapterList = new SettingsItem(
                PluginResources.StringIds.pref_local_adapter,
                SettingsItem.ItemType.SPINNER);
        localAdapterList.subtitle = "uastool.pref_video_dest_adapter";
        localAdapterList.hint = "System Default";
        localAdapterList.options = SettingsItem.ChoiceEntry
                .fromStrings(AdapterPrefs.getAdapterNames(false));
        localAdapterList.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_local_adapter_sum);
        PreferenceUtils.loadValue(localAdapterList);
        localAdapterList.listener = PreferenceUtils.preferenceListener;
        addSetting(localAdapterList);
        udpPrefs.add(localAdapterList);

        // The default is true, so until the user changes it the last octet is automatic and the
        // manual IP and port are disabled in UDP mode.
        localLastOctet = new SettingsItem(
                PluginResources.StringIds.pref_local_lastoctet,
                SettingsItem.ItemType.CHECKBOX);
        localLastOctet.subtitle = "uastool.pref_video_dest_lastOctet";
        localLastOctet.hint = String
                .valueOf(true);
        PreferenceUtils.loadValue(localLastOctet);
        // Writes the value and updates visibility right away, so the IP and port items change
        // state without waiting for the preference notification.
        localLastOctet.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem item) {
                PreferenceUtils.preferenceListener.onItemChanged(item);
                updateVisibility();
            }
        };
        updateLastOctetSummary();
        addSetting(localLastOctet);
        udpPrefs.add(localLastOctet);

        localDestIp = new SettingsItem(
                PluginResources.StringIds.pref_local_dest_ip,
                SettingsItem.ItemType.BUTTON);
        localDestIp.subtitle = "uastool.pref_video_dest_ip_multicast";
        localDestIp.hint = "";
        PreferenceUtils.loadValue(localDestIp);
        localDestIp.listener = itemClickListener;
        addSetting(localDestIp);
        // Unlike the other BUTTON items, the summary is computed after addSetting; either order
        // works because updateSummary only sets fields on the item.
        updateSummary(localDestIp);
        udpPrefs.add(localDestIp);

        localDestPort = new SettingsItem(
                PluginResources.StringIds.pref_local_dest_port);
        localDestPort.itemType = SettingsItem.ItemType.NUMBER;
        localDestPort.subtitle = "uastool.pref_video_dest_port_multicast";
        localDestPort.hint = "";
        localDestPort.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_local_dest_port_sum);
        PreferenceUtils.loadValue(localDestPort);
        localDestPort.listener = PreferenceUtils.preferenceListener;
        addSetting(localDestPort);
        udpPrefs.add(localDestPort);

        // The stream as received goes to the UDP destination, without the encoder (Reflector
        // reads this key when it starts a broadcast).
        SettingsItem rawRebroadcast = new SettingsItem("Rebroadcast the received stream",
                SettingsItem.ItemType.CHECKBOX);
        rawRebroadcast.subtitle = "uastool.pref_raw_video_rebroadcast";
        rawRebroadcast.hint = String.valueOf(false);
        PreferenceUtils.loadValue(rawRebroadcast);
        rawRebroadcast.listener = PreferenceUtils.preferenceListener;
        addSetting(rawRebroadcast);
        udpPrefs.add(rawRebroadcast);

        // The SRT group holds host, port, stream ID and passphrase; prefChangeListener validates
        // the last three when their keys change.
        SettingsItem srtHeader = SettingsItem
                .createGroupHeader("SRT Configuration");
        addSetting(srtHeader);
        srtPrefs.add(srtHeader);

        srtDestHost = new SettingsItem(
                PluginResources.StringIds.pref_srt_dest_host_title,
                SettingsItem.ItemType.BUTTON);
        srtDestHost.subtitle = "uastool.pref_srt_dest_host";
        srtDestHost.hint = "";
        PreferenceUtils.loadValue(srtDestHost);
        srtDestHost.listener = itemClickListener;
        updateSummary(srtDestHost);
        addSetting(srtDestHost);
        srtPrefs.add(srtDestHost);

        srtDestPort = new SettingsItem(
                PluginResources.StringIds.pref_srt_dest_port_title);
        srtDestPort.itemType = SettingsItem.ItemType.NUMBER;
        srtDestPort.subtitle = "uastool.pref_srt_dest_port";
        srtDestPort.hint = "";
        PreferenceUtils.loadValue(srtDestPort);
        srtDestPort.listener = PreferenceUtils.preferenceListener;
        addSetting(srtDestPort);
        srtPrefs.add(srtDestPort);

        srtStreamId = new SettingsItem(
                PluginResources.StringIds.pref_srt_stream_id_title,
                SettingsItem.ItemType.LEFT_EDIT);
        srtStreamId.subtitle = "uastool.pref_srt_stream_id";
        srtStreamId.hint = "";
        PreferenceUtils.loadValue(srtStreamId);
        srtStreamId.listener = PreferenceUtils.preferenceListener;
        addSetting(srtStreamId);
        srtPrefs.add(srtStreamId);

        srtPassphrase = new SettingsItem(
                PluginResources.StringIds.pref_srt_passphrase_title,
                SettingsItem.ItemType.LEFT_EDIT);
        srtPassphrase.subtitle = "uastool.pref_srt_passphrase";
        srtPassphrase.hint = "";
        PreferenceUtils.loadValue(srtPassphrase);
        srtPassphrase.listener = PreferenceUtils.preferenceListener;
        addSetting(srtPassphrase);
        srtPrefs.add(srtPassphrase);

        // Items from here on, like the first three, are in no group list, so updateVisibility
        // never disables them.
        addSetting(SettingsItem.createGroupHeader("Other"));

        videoObserverUrl = new SettingsItem(
                PluginResources.StringIds.pref_video_observer_url,
                SettingsItem.ItemType.LEFT_EDIT);
        videoObserverUrl.subtitle = "uastool.pref_video_observer_url";
        videoObserverUrl.hint = "";
        videoObserverUrl.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_video_observer_url_sum);
        PreferenceUtils.loadValue(videoObserverUrl);
        videoObserverUrl.listener = PreferenceUtils.preferenceListener;
        addSetting(videoObserverUrl);

        // This checkbox uses the preference key "uastool.pref_auto_broadcast" with a stored
        // default of "false".
        autoBroadcast = new SettingsItem(
                PluginResources.StringIds.pref_auto_broadcast_title,
                SettingsItem.ItemType.CHECKBOX);
        autoBroadcast.subtitle = "uastool.pref_auto_broadcast";
        autoBroadcast.hint = "false";
        autoBroadcast.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_auto_broadcast_description);
        autoBroadcast.options = SettingsItem.ChoiceEntry.fromEnums(
                BroadcastMode.values());
        PreferenceUtils.loadValue(autoBroadcast);
        autoBroadcast.listener = PreferenceUtils.preferenceListener;
        addSetting(autoBroadcast);

        autoBroadcastInterval = new SettingsItem(
                PluginResources.StringIds.pref_auto_broadcast_title_retry_interval,
                SettingsItem.ItemType.SPINNER);
        autoBroadcastInterval.subtitle = "uastool.pref_auto_broadcast_interval";
        autoBroadcastInterval.hint = "10";
        autoBroadcastInterval.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_auto_broadcast_retry_interval_description);
        autoBroadcastInterval.options = SettingsItem.ChoiceEntry
                .fromArrayResource(
                        PluginResources.Array2.autobroadcast_retry_interval);
        PreferenceUtils.loadValue(autoBroadcastInterval);
        autoBroadcastInterval.listener = PreferenceUtils.preferenceListener;
        addSetting(autoBroadcastInterval);

        // Stored as the name of a BroadcastMode constant, with OFF as the default.
        chatOnBroadcast = new SettingsItem(
                PluginResources.StringIds.pref_chat_on_broadcast_title,
                SettingsItem.ItemType.SPINNER);
        chatOnBroadcast.subtitle = "uastool.pref_chat_on_start";
        chatOnBroadcast.hint = BroadcastMode.OFF.toString();
        chatOnBroadcast.description = UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.pref_chat_on_broadcast_description);
        chatOnBroadcast.options = SettingsItem.ChoiceEntry.fromEnums(
                BroadcastMode.values());
        PreferenceUtils.loadValue(chatOnBroadcast);
        chatOnBroadcast.listener = PreferenceUtils.preferenceListener;
        addSetting(chatOnBroadcast);

        // Initial validation runs only now that every item field is set and the adapter exists, so
        // the status shown on open matches the loaded values before any change notification
        // arrives.
        checkNotEmpty(srtDestHost);
        checkPort(videoDestPort);
        checkPort(localDestPort);
        checkPort(srtDestPort);
        checkObserverUrl();
        updateVisibility();

        // Registered last so that no notification is handled while the fields above are still
        // null.
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(
                prefChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UASToolDropDownReceiver.getPrefs()
                .unregisterOnSharedPreferenceChangeListener(
                        prefChangeListener);
    }

    /**
     * Choices offered by the chat-on-broadcast and auto-broadcast items; the constant names are
     * what gets stored.
     */
    public enum BroadcastMode {
        OFF, START_AND_STOP_BROADCASTING, START_BROADCASTING,
        STOP_BROADCASTING
    }

    /**
     * Shared by the RTSP host, UDP multicast IP and SRT host BUTTON items; it passes the clicked
     * item's preference key to the endpoint picker, and the picker's write reaches this panel
     * through prefChangeListener.
     */
    private SettingsItem.ItemListener itemClickListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemAction(SettingsItem item) {
            MapView mapView = MapView.getMapView();
            Context context = mapView.getContext();
            NetworkEndpointDialogs.showEndpointPicker(item.subtitle,
                    AdapterPrefs.HOST_PICKER_MODE, context);
        }
    };
}
