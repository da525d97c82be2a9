/*
 * Turns the plugin's shared preferences into video streaming settings: destination type, host,
 * port, credentials, stream path, observer URL, and the sizes and bitrates of the broadcast and
 * record muxers. Almost every getter starts from getDestinationType, so changing the destination
 * preference or the SSL flag changes the host, port, password, path and observer URL answers
 * together. buildMuxNetwork combines those getters and returns null after a toast when a value is
 * missing. The muxer factories size their output from the reflector's source and a preference
 * limit, and they report mux errors on the UI thread. getObserverUrl writes each URL it builds
 * back into the preferences.
 */
package com.galdetix.android.uastool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import talvator.UASTool.NumberParser;
import talvator.UASTool.LastOctetAddress;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.comms.NetworkManagerLite;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.math.f;
import com.ralvaza.mobilevid.g;
import com.ralvaza.mobilevid.h;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides video utility functions to other video classes.
 */
public class VideoStreamUtils {

    /**
     * Log tag for every log call in this class, including the mux error handlers.
     */
    public final static String REBROADCAST_TAG = "Rebroadcast";

    /**
     * Broadcast bitrate fallback in kilobits; getVideoBitrate multiplies it by 1024, so 400
     * becomes 409600.
     */
    public final static int DEFAULT_BROADCAST_BITRATE = 400;
    /**
     * Port used for plain RTSP when neither the destination port preference nor the last-used RTSP
     * port preference has a value.
     */
    public final static int DEFAULT_RTSP_PORT = 1935;
    /**
     * Port used for RTSP with SSL when no destination port is set, and the value getDefaultSslPort
     * returns as text.
     */
    public final static int DEFAULT_SSL_PORT = 443;
    /**
     * Record bitrate fallback in kilobits; getRecordBitrate turns 900 into 921600.
     */
    public final static int DEFAULT_RECORD_BITRATE = 900;
    /**
     * Fallback that buildMuxNetwork hands to NumberParser.parseInt for the destination port text,
     * whatever the destination type is.
     */
    public final static int DEFAULT_SRT_PORT = 49000;

    /**
     * Builds a new __video detail and hands it to CotMapComponent.c().a, with the observer URL
     * when attaching or with a cleared url otherwise. Attaching needs both the argument and the
     * attach-to-self-marker preference, which is off by default. A false preference with attach
     * true therefore takes the clearing path.
     */
    public static void attachVideoToSelfMarker(final boolean attach) {
        boolean self = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.attach_video_to_self_marker", false);
        // original may be null; its url attribute decides below whether the user is asked before
        // it is overwritten.
        final CotDetail original = CotMapComponent.c().a("__video");
        final CotDetail newDetail = new CotDetail("__video");
        final String observerUrl = getObserverUrl();
        if(self && attach) {
            // Ask first only when the existing url is non-empty and differs from the observer URL;
            // an empty url, or one that already matches, is replaced without a dialog.
            if (original != null && !original.getAttribute("url").isEmpty() && !original.getAttribute("url").equals(observerUrl)) {
                Context pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();
                new AlertDialog.Builder(MapView.getMapView().getContext())
                        .setTitle(pluginContext.getString(PluginResources.StringIds.attach_video_title))
                        .setMessage(pluginContext.getString(PluginResources.StringIds.attach_video_warn) + original.getAttribute("url"))
                        .setPositiveButton(pluginContext.getString(PluginResources.StringIds.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The new detail is handed on only after the user
                                        // confirms; choosing no leaves the existing url in place.
                                        newDetail.setAttribute("url", observerUrl);
                                        CotMapComponent.c()
                                                .a(newDetail.getElementName(), newDetail);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(pluginContext.getString(PluginResources.StringIds.no), null)
                        .show();
            } else {
                newDetail.setAttribute("url", observerUrl);
                CotMapComponent.c()
                        .a(newDetail.getElementName(), newDetail);
            }
        } else {
            // Clear the url only if it is this stream's observer URL; a url pointing elsewhere is
            // carried into the new detail unchanged, and a missing detail gives an empty url.
            newDetail.setAttribute("url",
                    original == null || original.getAttribute("url").equals(observerUrl) ? "" :
                            original.getAttribute("url"));
            CotMapComponent.c()
                    .a(newDetail.getElementName(), newDetail);
        }
    }

    /**
     * Default stream path: "live/" followed by the stream name, with all whitespace removed.
     */
    public static String getLivePath() {
        // A stream name of "Cam 1" gives live/Cam1.
        return ("live/" + UASToolDropDownReceiver.getInstance()
                .getStreamName()).trim()
                .replaceAll("\\s+", "");
    }

    public static String getDefaultSslPort() {
        return String.valueOf(DEFAULT_SSL_PORT);
    }

    /**
     * Creates a broadcast muxer.
     *
     * @param reflector A Reflector containing the video feed that will be muxed for transcoding.
     * @return A muxer with settings for broadcasting video.
     */
    public static com.ralvaza.mobilevid.b createBroadcastMuxer(final Reflector reflector) {
        // A null reflector leaves both the source size and the mux callback null; computeFrameSize
        // then returns the preference limit with its second value rounded to a multiple of four.
        f srcSize = reflector == null ? null : reflector.getFrameSize();
        g srcVideoInfo = reflector == null ? null : reflector.createMuxCallback();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        // The size preference is text such as 1280x720 and falls back to the first
        // restreaming_size entry, while the record muxer falls back to the fourth.
        String sizetext = prefs.getString("uastool.pref_broadcast_size",
                UASToolDropDownReceiver.getInstance()
                        .getPluginContext()
                        .getResources()
                        .getStringArray(PluginResources.Array2.restreaming_size)[0]);
        f sizePlugin = computeFrameSize(srcSize, sizetext);

        // The a and b values of the computed size go in as the first two arguments, and the
        // bitrate comes from getVideoBitrate in bits.
        return new com.ralvaza.mobilevid.b(sizePlugin.a, sizePlugin.b, 30, getVideoBitrate(),
                new com.ralvaza.mobilevid.a() {
                    @Override
                    public void a(String msg) {
                        // The b and c overrides below forward here, so all three error reports end
                        // the broadcast the same way.
                        final String errorText = "mux fatal error: " + msg;
                        Log.e(REBROADCAST_TAG, errorText);
                        // The map view's context is cast to an Activity to reach runOnUiThread, so
                        // it must be one; the toast and state changes then run on the UI thread
                        // even when the error arrives on another thread.
                        Activity activity = (Activity) MapView.getMapView()
                                .getContext();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!com.galdetix.android.uastool.prefs.PreferenceUtils.isErrorToastDisabled()) {
                                    UASToolDropDownReceiver.toast(
                                            "Error occurred during broadcasting: Weak or no network connection.",
                                            Toast.LENGTH_LONG);
                                }
                                // The receiver's state becomes FAILED even with a null reflector;
                                // only the reflector's own state and its stop calls depend on it.
                                UASToolDropDownReceiver.getInstance().setConnectionState(Reflector.ConnectionState.FAILED);
                                if (reflector != null) {
                                    reflector.setConnectionState(Reflector.ConnectionState.FAILED);

                                    reflector.stopBroadcast();
                                    reflector.stopStreamSource();
                                }
                            }
                        });
                    }

                    @Override
                    public void b(String msg) {
                        a(msg);
                    }

                    @Override
                    public void c(String msg) {
                        a(msg);
                    }
                }, srcVideoInfo);
    }

    /**
     * Build a MuxNetwork for sending a video stream over the network. MuxNetworks contain
     * connection parameters for muxers.
     *
     * @return A MuxNetwork, or null if the destination is not configured.
     */
    public static h buildMuxNetwork() {
        try {
            // Every getter here derives from the same destination type, so host, port, path and
            // password all match encodeFormat.
            h.a encodeFormat = getDestinationType();
            String slug = getTcpStreamPath(encodeFormat);
            String destinationHost = getDestinationHost();
            String username = getUsername();
            String password = getPassword();

            // A missing host or port gives a localized toast and null rather than an exception, so
            // callers must treat null as nothing to send.
            if (destinationHost == null || destinationHost.isEmpty()) {
                UASToolDropDownReceiver.toast(
                        UASToolDropDownReceiver.getInstance()
                                .getPluginContext()
                                .getString(PluginResources.StringIds.video_destination_ip_not_configured),
                        Toast.LENGTH_LONG);
                return null;
            }
            String destinationPort = getDestinationPort();
            if (destinationPort == null || destinationPort
                    .isEmpty()) {
                UASToolDropDownReceiver.toast(
                        UASToolDropDownReceiver.getInstance()
                                .getPluginContext()
                                .getString(PluginResources.StringIds.video_destination_port_not_configured),
                        Toast.LENGTH_LONG);
                return null;
            }
            // DEFAULT_SRT_PORT is the parse fallback for every type, not only for SRT.
            int port = NumberParser.parseInt(destinationPort, DEFAULT_SRT_PORT);

            switch (encodeFormat) {
                // UDP takes no stream path or credentials; the source address comes from
                // resolveSourceAddress.
                case a: {
                    Log.d(REBROADCAST_TAG, " -- getting UDP");

                    String sourceEthernetAddress = resolveSourceAddress(encodeFormat);

                    return new h(encodeFormat, destinationHost, port, null,
                            sourceEthernetAddress, 255);
                }
                // Plain RTSP and RTSP with SSL share this branch; getDestinationType picks c over
                // b when the SSL preference is on.
                case b:
                case c: {
                    Log.d(REBROADCAST_TAG, " -- getting RTSP");

                    String sourceEthernetAddress = resolveSourceAddress(encodeFormat);
                    int sourceEthernetTTL = 255;

                    // Credentials are embedded only when both are non-empty, giving
                    // user:pass@host; a username or password alone is ignored.
                    if (!FileSystemUtils.isEmpty(username)
                            && !FileSystemUtils.isEmpty(password)) {
                        destinationHost =
                                username + ":" + password + "@" + destinationHost;
                    }

                    if (slug == null) {
                        UASToolDropDownReceiver.toast(
                                UASToolDropDownReceiver.getInstance()
                                        .getPluginContext()
                                        .getString(PluginResources.StringIds.video_broadcast_identifier_not_configured),
                                Toast.LENGTH_LONG);
                        return null;
                    }
                    return new h(encodeFormat, destinationHost, port, slug,
                            sourceEthernetAddress, sourceEthernetTTL);
                }
                // The SRT passphrase is the length-checked value from getSrtPassphrase, and the
                // log masks it as **** whenever it is set.
                case f: {
                    Log.d(REBROADCAST_TAG, " -- getting SRT");
                    String srtPassphrase = getSrtPassphrase();
                    String srtStreamId = getSrtStreamId();
                    Log.d(REBROADCAST_TAG, "Create SRT MuxNetwork Config with: " + destinationHost + ", " + port + ", " + (srtPassphrase != null ? "****" : null) + ", " + srtStreamId + ", ");
                    return new h(destinationHost, port, srtPassphrase, srtStreamId);
                }
                default: {
                    UASToolDropDownReceiver.toast(
                            UASToolDropDownReceiver.getInstance()
                                    .getPluginContext()
                                    .getString(PluginResources.StringIds.unsupported_encoding_format),
                            Toast.LENGTH_LONG);
                    return null;
                }
            }
        } catch (java.net.UnknownHostException ignored) {
            // An unknown host is only logged; the caller receives null, as for the other failures.
            Log.e(REBROADCAST_TAG, "Encoding destination host unknown!");
            return null;
        }
    }

    /**
     * Creates a record muxer. Record muxers save video data to disk.
     *
     * @param reflector A Reflector containing the video feed that will be muxed for transcoding.
     * @return A muxer with settings for recording video to disk.
     */
    public static com.ralvaza.mobilevid.b createRecordMuxer(final Reflector reflector) {
        f srcSize = reflector == null ? null : reflector.getFrameSize();
        g srcVideoInfo = reflector == null ? null : reflector.createMuxCallback();
        // The record size preference is read separately from the broadcast one, so the two outputs
        // can differ.
        String sizetext = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_record_size",
                UASToolDropDownReceiver.getInstance()
                        .getPluginContext()
                        .getResources()
                        .getStringArray(PluginResources.Array2.restreaming_size)[3]);
        f sizePlugin = computeFrameSize(srcSize, sizetext);

        // The bitrate comes from getRecordBitrate, which is independent of the broadcast bitrate
        // settings.
        return new com.ralvaza.mobilevid.b(sizePlugin.a, sizePlugin.b, 30, getRecordBitrate(), new com.ralvaza.mobilevid.a() {
            @Override
            public void a(String msg) {
                // As in the broadcast muxer, b and c forward here; this handler tells the receiver
                // that recording stopped, then stops the reflector's recording, and never touches
                // the connection state.
                final String errorText = "mux fatal error: " + msg;
                Log.e(REBROADCAST_TAG, errorText);

                Activity activity = (Activity) MapView.getMapView().getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UASToolDropDownReceiver.toast(
                                "Error occurred during video recording: out of space?",
                                Toast.LENGTH_LONG);
                        UASToolDropDownReceiver.onRecordingStopped();
                        if (reflector != null)
                            reflector.stopRecording();
                    }
                });
            }

            @Override
            public void b(String msg) {
                a(msg);
            }

            @Override
            public void c(String msg) {
                a(msg);
            }
        }, srcVideoInfo);
    }

    /**
     * Get the destination address for video streaming.
     * @return The destination address.
     */
    public static String getDestinationHost() {
        h.a encodeType = getDestinationType();
        String destinationHost = null;
        // Each type reads its own preference: the RTSP types share the unicast destination, UDP
        // uses the multicast one, and SRT has its own host; a type without a label leaves null.
        switch (encodeType) {
            case b:
            case c:
                destinationHost = UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_video_dest_ip", null);
                break;
            case a:
                destinationHost = UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_video_dest_ip_multicast", null);
                // In last-octet mode the stored multicast host is discarded in favor of
                // LastOctetAddress.getHost().
                if (usesLastOctetAddress()) {
                    destinationHost = LastOctetAddress.getHost();
                }
                break;
            case f:
                destinationHost = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_srt_dest_host", null);
                break;
        }
        return destinationHost;
    }

    /**
     * Return the indicated password, or the SRT passphrase when streaming over SRT.
     *
     * @return The indicated password.
     */
    public static String getPassword() {
        h.a encodeType = getDestinationType();
        switch (encodeType) {
            // SRT returns the raw passphrase without getSrtPassphrase's length check; both
            // preferences default to an empty string, so the result is never null.
            case f:
                return UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_srt_passphrase", "");
            default:
                return UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_video_dest_password", "");
        }
    }

    /**
     * Get the destination port for video streaming.
     * @return The destination port.
     */
    public static String getDestinationPort() {
        h.a encodeType = getDestinationType();
        String destinationPort = null;
        // Java matches case labels whatever their order, so this default only catches UDP and any
        // type without its own label.
        switch (encodeType) {
            default:
                destinationPort = UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_video_dest_port_multicast", null);
                // Last-octet mode overrides the multicast port, just as getDestinationHost does
                // for the host.
                if (usesLastOctetAddress()) {
                    destinationPort = LastOctetAddress.getPort();
                }
                break;
            case b:
                destinationPort = UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_video_dest_port", null);
                // Plain RTSP falls back twice: first to the last-used RTSP port preference, then
                // to 1935.
                if (destinationPort == null || destinationPort.isEmpty()) {
                    destinationPort = UASToolDropDownReceiver.getSharedPrefs()
                            .getString("uastool.pref_last_used_rtsp_port", null);

                    if (FileSystemUtils.isEmpty(destinationPort)) {
                        destinationPort = String.valueOf(DEFAULT_RTSP_PORT);
                    }
                }
                break;
            case c:
                destinationPort = UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_video_dest_port", null);
                if (destinationPort == null || destinationPort.isEmpty()) {
                    // RTSP with SSL goes straight to 443 and skips the last-used RTSP port.
                    destinationPort = String.valueOf(DEFAULT_SSL_PORT);
                }
                break;
            case f:
                // SRT has no fallback, so the result can be null, and buildMuxNetwork then reports
                // the port as not configured.
                destinationPort = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_srt_dest_port", null);

        }
        // The trim lets the text parse as a number; a null value passes through.
        return destinationPort != null ? destinationPort.trim() : destinationPort;
    }

    /**
     * Returns the URL an observer uses to view the stream: the configured observer URL, or one
     * built from the destination settings when none is configured.
     *
     * @return The observer URL of the stream.
     */
    public static String getObserverUrl() {
        // A configured observer URL is returned as is, unless last-octet mode supplies both a host
        // and a port, in which case it is replaced.
        String source = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_video_observer_url", null);
        if (usesLastOctetAddress()) {
            String destinationIp = LastOctetAddress.getHost();
            String destinationPort = LastOctetAddress.getPort();
            if (destinationIp != null && destinationPort != null) {
                source = "udp://" + destinationIp.trim() + ":" + destinationPort.trim() + "/";
                // Each built URL is also stored under a per-protocol last-saved key; a configured
                // URL returned unchanged is not stored.
                UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_last_saved_UDP_Observer_URL", source).apply();
            }
        } else if (source == null || source.isEmpty()) {
            if (getDestinationType() == ((h.a) null).b || getDestinationType() ==
                    ((h.a) null).c) {
                String destinationHost = getDestinationHost();
                String destinationPort = getDestinationPort();
                String streamPath = getStreamPath(getDestinationType());
                String username = getUsername();
                String password = getPassword();

                // Without a host and a non-empty stream path nothing is built, and source keeps
                // its null or empty value.
                if (destinationHost != null && streamPath != null && !streamPath.isEmpty()) {
                    source = "rtsp://";
                    if (!FileSystemUtils.isEmpty(username)
                            && !FileSystemUtils.isEmpty(password)) {
                        source += username.trim() + ":" + password.trim() + "@";
                    }
                    source += destinationHost.trim() + ":" + destinationPort.trim() +
                            "/" + streamPath.trim();
                    boolean reliable = UASToolDropDownReceiver.getSharedPrefs()
                            .getBoolean("uastool.pref_rtsp_observer_url_reliable", true);
                    if (reliable) {
                        source += "?tcp";
                    }
                    UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_last_saved_RTSP_Observer_URL", source).apply();
                }
            } else if(getDestinationType() == ((h.a) null).f) {
                String host = getDestinationHost();
                String port = getDestinationPort();
                String streamId = getSrtStreamId();
                String passphrase = getSrtPassphrase();
                // -1 is the fallback handed to NumberParser.parseInt, and a -1 result suppresses
                // the SRT URL.
                int portI = NumberParser.parseInt(port, -1);
                if (host != null && portI != -1) {
                    List<String> options = new ArrayList<>();
                    if (!TextUtils.isEmpty(streamId)) {
                        // The viewer requests what the sender publishes: m=publish after a colon
                        // or comma becomes m=request, so r=cam,m=publish turns into
                        // r=cam,m=request, and other ids are left unchanged.
                        options.add("streamid=" + streamId.replaceAll("([:,])m=publish([,&]|$)", "$1m=request$2").trim());
                    }
                    if (!TextUtils.isEmpty(passphrase)) {
                        options.add("passphrase=" + passphrase.trim());
                    }
                    String optionsSting = null;
                    if (!options.isEmpty()) {
                        optionsSting = TextUtils.join("&", options);
                    }
                    source = "srt://" + host.trim() + ":" + portI;
                    if (optionsSting != null)
                        source += "?" + optionsSting.trim();
                    UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_last_saved_SRT_Observer_URL", source.toString()).apply();
                }
            } else {
                String destinationHost = getDestinationHost();
                String destinationPort = getDestinationPort();
                if (destinationHost != null && destinationPort != null) {
                    source = "udp://" + destinationHost.trim() + ":" + destinationPort.trim() + "/";
                    UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_last_saved_UDP_Observer_URL", source).apply();
                }
            }
        }
        return source;
    }

    /**
     * Get the RTSP username.
     *
     * @return The indicated username for the RTSP stream.
     */
    public static String getUsername() {
        // Defaults to an empty string, so the result is never null.
        return UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_video_dest_username", "");
    }

    /**
     * Return the type of stream to be broadcasted: UDP, RTSP (with or without SSL) or SRT.
     *
     * @return The indicated EncodingFormat for the application.
     */
    public static h.a getDestinationType() {
        // h.a names both a String field of h and this enum, so the constants are reached
        // through a typed null
        h.a encodeType = ((h.a) null).a;

        // When the preference is unset, the second video_destination entry is used.
        String dest = UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.pref_video_broadcast_destination",
                UASToolDropDownReceiver.getInstance()
                        .getPluginContext()
                        .getResources()
                        .getStringArray(PluginResources.Array2.video_destination)[1]);

        // The checks run in sequence and the last match wins: text containing both SRT and RTSP
        // yields an RTSP type, and text containing none of the three keeps a, the UDP value.
        if(dest.contains("SRT"))
            encodeType = ((h.a) null).f;

        if (dest.contains("UDP")) {
            encodeType = ((h.a) null).a;
        }

        if (dest.contains("RTSP")) {

            // The SSL preference is off by default and matters only for RTSP.
            if (UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_broadcast_ssl", false)) {
                encodeType = ((h.a) null).c;
            } else {
                encodeType = ((h.a) null).b;
            }
        }

        return encodeType;
    }

    /**
     * Returns bits. The float preference counts megabits, so 1.5 gives 1572864; the string
     * fallback counts kilobits, so the default 400 gives 409600.
     */
    private static int getVideoBitrate() {
        float customBitrateSetting = UASToolDropDownReceiver.getSharedPrefs().getFloat("uastool.pref_video_broadcast_videodatarate", -1.0f);
        // without a data rate setting, fall back to the broadcast bitrate preference
        if(customBitrateSetting <= 0.0f) {
            String sbitrate = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_video_broadcast_bitrate", Integer.toString(DEFAULT_BROADCAST_BITRATE));
            int bitrateKb = NumberParser.parseInt(sbitrate, DEFAULT_BROADCAST_BITRATE);
            bitrateKb *= 1024; //kb -> bits
            return bitrateKb;
        } else {
            return (int)(customBitrateSetting * 1024 * 1024); // Mb -> bits
        }
    }

    /**
     * Scales src.b by chooseWidth's value over src.a, using integer division and capping the
     * result at src.b. For src (1440, 1080) and dst (1280, 720) that is 1280*1080/1440 = 960, so
     * dst.b is no cap in this branch; it is used only when src.a is not positive.
     */
    private static int chooseHeight(f src, f dst) {
        if (src != null && src.a > 0 &&
                src.b > 0)
            return Math.min(src.b,
                    (chooseWidth(src,
                            dst)
                            * src.b) / src.a);
        else if (src != null && src.b > 0)
            return Math.min(src.b, dst.b);
        else
            return dst.b;
    }

    /**
     * Smaller of src.a and dst.a, or dst.a when there is no usable source; src (1920, 1080) with
     * dst (1280, 720) gives 1280.
     */
    private static int chooseWidth(f src, f dst) {
        if (src != null && src.a > 0)
            return Math.min(src.a, dst.a);
        else
            return dst.a;
    }

    /**
     * Return the indicated SRT passphrase.
     * @return The passphrase, or null if it is empty or not 10 to 79 characters long.
     */
    public static String getSrtPassphrase() {
        // Lengths 10 to 79 inclusive pass; a 9-character text yields null, just like an unset
        // passphrase.
        String passphraseText = UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.pref_srt_passphrase", "");
        String passphrase = passphraseText.isEmpty() ? null : passphraseText;
        if(passphrase != null && (passphrase.length() < 10 || passphrase.length() > 79))
            passphrase = null;
        return passphrase;
    }

    /**
     * UDP has no stream path. Other types use the path preference, or getLivePath when that is
     * empty, and whitespace is stripped either way, so "my path" becomes mypath.
     */
    private static String getStreamPath(h.a destinationType) {
        if (destinationType == ((h.a) null).a)
            return null;

        String slug = UASToolDropDownReceiver.getSharedPrefs()
                .getString("uastool.pref_video_broadcast_path", null);
        if(slug == null || slug.isEmpty() ) {
            slug = getLivePath();
        }
        return slug.trim().replaceAll("\\s+", "");
    }

    /**
     * buildMuxNetwork sends this ?tcp form, while getObserverUrl uses getStreamPath and adds ?tcp
     * only when the reliable preference is set.
     */
    public static String getTcpStreamPath(h.a destinationType) {
        return getStreamPath(destinationType) + "?tcp";
    }

    /**
     * When src.b exceeds src.a the source is swapped before choosing and the results are placed
     * back swapped: src (1080, 1920) with limit 1280x720 gives (720, 1280), and src (1920, 1080)
     * gives (1280, 720). The chooseHeight value is always rounded to a multiple of four, and a
     * null src yields the limit itself with that rounding.
     */
    public static f computeFrameSize(
            f srcSize, String size_) {
        f maxSize = parseFrameSize(size_);
        if (srcSize != null && srcSize.b > srcSize.a) {
            f swappedSrc = new f(srcSize.b,
                    srcSize.a, 0);
            return new f(roundToMultipleOfFour(
                    chooseHeight(swappedSrc, maxSize)),
                    chooseWidth(swappedSrc, maxSize), 0);
        } else
            return new f(chooseWidth(srcSize, maxSize),
                    roundToMultipleOfFour(chooseHeight(srcSize, maxSize)), 0);
    }


    /**
     * A local address comes back only for UDP to a multicast host with a chosen adapter that is up
     * and has a usable IPv4 address; every other path falls through to h.a.
     */
    public static String resolveSourceAddress(h.a encodingFormat) {
        if (encodingFormat == ((h.a) null).a) {
            try {
                // obtain the broadcast destination host from the preferences
                InetAddress dst = NumberParser.toInetAddress(
                        getDestinationHost());

                if (dst.isMulticastAddress()) {
                    SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
                    String adapterAddress = prefs
                            .getString("uastool.pref_video_dest_adapter", null);
                    NetworkManagerLite.a adapterSelection = null;
                    // An empty adapter preference leaves the choice automatic, and the method
                    // returns h.a.
                    if (adapterAddress == null || adapterAddress.isEmpty()) {
                        // -- auto
                    } else {
                        // The loop has no break, so when several adapters have a d() equal to the
                        // preference, the last one is kept.
                        for (NetworkManagerLite.a adapter : (List<NetworkManagerLite.a>) (List) NetworkManagerLite.a()) {
                            if (adapter.d()
                                    .equals(adapterAddress)) {
                                adapterSelection = adapter;
                            }
                        }

                        if (adapterSelection != null) {
                            NetworkInterface netIf = adapterSelection.b();
                            if (netIf != null && netIf.isUp()) {
                                // just use the first address available
                                for (InterfaceAddress ifaceAddresses : netIf
                                        .getInterfaceAddresses()) {
                                    final InetAddress localAddr = ifaceAddresses
                                            .getAddress();
                                    if (!localAddr.isLoopbackAddress() && localAddr instanceof Inet4Address && !localAddr
                                            .getHostAddress()
                                            .equals("0.0.0.0")) {
                                        return localAddr
                                                .getHostAddress();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException is only logged at debug level, and the fallback below is
                // returned.
                Log.d(REBROADCAST_TAG,
                        "Exception: " + e.getMessage());
            }
        }
        return h.a;
    }

    /**
     * Converts kilobits to bits, so the default 900 gives 921600; unlike the broadcast bitrate,
     * there is no megabit setting.
     */
    private static int getRecordBitrate() {
        return NumberParser.parseInt(
                UASToolDropDownReceiver.getSharedPrefs().getString(
                        "uastool.pref_video_record_bitrate",
                        Integer.toString(DEFAULT_RECORD_BITRATE)),
                DEFAULT_RECORD_BITRATE) * 1024;
    }

    /**
     * Empty text becomes null, so the callers see unset and empty the same way.
     */
    private static String getSrtStreamId() {
        String idText = UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.pref_srt_stream_id", "");
        return idText.isEmpty() ? null : idText;
    }

    /**
     * Rounds to the nearest multiple of four, with ties going up: 269 gives 268, 270 gives 272
     * (both are 2 away and the strict < picks r), and 271 gives 272; multiples of four stay
     * unchanged.
     */
    public static int roundToMultipleOfFour(int x) {
        int q = (x / 4) * 4;
        int r = ((x + 3) / 4) * 4;
        return (x - q) < (r - x) ? q : r;
    }

    /**
     * Splits at the first x: the text before it goes to parseInt unfiltered, and the text after it
     * loses every non-digit, so 1280x720p gives 1280 and 720, with 640 and 480 as the fallbacks.
     * Text without an x makes substring throw StringIndexOutOfBoundsException.
     */
    public static f parseFrameSize(String size) {
        String width = size.substring(0, size.indexOf("x"));
        String height = size.substring(size.indexOf("x") + 1).replaceAll("[^0-9]", "");
        return new f(NumberParser.parseInt(width, 640), NumberParser.parseInt(height, 480), 0);
    }

    /**
     * True only for UDP destinations, and on by default for them because the preference defaults
     * to true.
     */
    private static boolean usesLastOctetAddress() {
        return UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_video_dest_lastOctet", true) && getDestinationType() == ((h.a) null).a;
    }
}
