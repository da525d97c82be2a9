package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Network adapter preferences: the adapters video sources and broadcasts can use, checks and
 * input filters for the addresses typed into them, and the automatic video broadcast settings.
 */
public class AdapterPrefs {
    private static final String TAG = "AdapterPrefs";

    /** First entry of every adapter list: let the system route. */
    public static final String SYSTEM_DEFAULT = "System Default";
    /** Name of a BroadcastSettingsDialog.BroadcastMode constant. */
    public static final String DEFAULT_CHAT_ON_START = "OFF";

    public static final String PREF_AUTO_BROADCAST = "uastool.pref_auto_broadcast";
    public static final String PREF_AUTO_BROADCAST_INTERVAL = "uastool.pref_auto_broadcast_interval";
    public static final String PREF_DEST_ADAPTER = "uastool.pref_video_dest_adapter";
    public static final String PREF_DEST_LAST_OCTET = "uastool.pref_video_dest_lastOctet";
    public static final String PREF_OBSERVER_RELIABLE = "uastool.pref_rtsp_observer_url_reliable";

    /** Filters of the host/IP picker: host names, IPv4 addresses and an optional port. */
    public static final InputFilter[] HOST_PICKER_MODE = {new AddressInputFilter()};

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern HOST = Pattern.compile(
            "^[A-Za-z0-9]([A-Za-z0-9-]{0,62})(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,62}))*$");

    /** The local IPv4 address on the broadcast adapter, refreshed by onBroadcastSettingsChanged. */
    private static volatile String localAddress = "";
    private static volatile boolean observerReliable;

    //region Adapters

    /** "System Default" followed by the names of the network adapters that are up. */
    public static String[] getAdapterNames() {
        return getAdapterNames(false);
    }

    /**
     * "System Default" followed by the names of the network adapters; with includeDown, adapters
     * that are down are listed too.
     */
    public static String[] getAdapterNames(boolean includeDown) {
        List<String> names = new ArrayList<>();
        names.add(SYSTEM_DEFAULT);
        try {
            List<NetworkInterface> adapters = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface adapter : adapters) {
                if (adapter.isLoopback())
                    continue;
                if (includeDown || adapter.isUp())
                    names.add(adapter.getName());
            }
        } catch (SocketException | NullPointerException e) {
            Log.w(TAG, "adapters unavailable", e);
        }
        return names.toArray(new String[0]);
    }

    public static String[] getSourceAdapterNames(boolean includeDown) {
        return getAdapterNames(includeDown);
    }

    public static String[] getValues(boolean includeDown) {
        return getAdapterNames(includeDown);
    }

    public static String[] create(boolean includeDown) {
        return getAdapterNames(includeDown);
    }

    /** The first IPv4 address of the named adapter, or "" (System Default: the first adapter up). */
    public static String getAdapterAddress(String adapterName) {
        try {
            for (NetworkInterface adapter : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (adapter.isLoopback() || !adapter.isUp())
                    continue;
                if (!TextUtils.isEmpty(adapterName) && !SYSTEM_DEFAULT.equals(adapterName)
                        && !adapterName.equals(adapter.getName()))
                    continue;
                for (InetAddress address : Collections.list(adapter.getInetAddresses())) {
                    if (address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log.w(TAG, "adapter address unavailable", e);
        }
        return "";
    }
    //endregion

    //region Address checks

    /** A dotted IPv4 address. */
    public static boolean isValidIp(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    /** An IPv4 address or host name, optionally followed by ":port". */
    public static boolean isValidAddress(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        String host = text.trim();
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                int port = Integer.parseInt(host.substring(colon + 1));
                if (port < 1 || port > 65535)
                    return false;
            } catch (NumberFormatException e) {
                return false;
            }
            host = host.substring(0, colon);
        }
        return isValidIp(host) || (HOST.matcher(host).matches() && !host.matches("[\\d.]+"));
    }

    /** Accepts only the characters of a dotted IPv4 address. */
    public static class IpInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isDigit(c) || c == '.')
                    kept.append(c);
            }
            return kept.length() == end - start ? null : kept;
        }
    }

    /** Accepts only the characters of a host name or address with an optional port. */
    public static class AddressInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == ':')
                    kept.append(c);
            }
            return kept.length() == end - start ? null : kept;
        }
    }

    /** Marks the edited text red while it is not a valid address. */
    public static class AddressTextWatcher implements TextWatcher {
        private final TextView view;
        private final int normalColor;

        public AddressTextWatcher(TextView view) {
            this.view = view;
            this.normalColor = view.getCurrentTextColor();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = s.length() == 0 || isValidAddress(s.toString());
            view.setTextColor(valid ? normalColor : Color.RED);
        }
    }

    /** Shows the typed IP in the preference summary, or a warning while it is not valid. */
    public static class IpTextWatcher implements TextWatcher {
        private final Context context;
        private final EditTextPreference preference;
        private final String summary;

        public IpTextWatcher(Context context, EditTextPreference preference, String summary) {
            this.context = context;
            this.preference = preference;
            this.summary = summary;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.isEmpty() || isValidIp(text))
                preference.setSummary(summary);
            else
                preference.setSummary(getSummary(text, "ip"));
        }
    }

    /**
     * The value as a summary line; it is coloured red when the key names an address or port and
     * the value is not a valid one.
     */
    public static SpannableString getSummary(String value, String key) {
        String text = value == null ? "" : value;
        SpannableString summary = new SpannableString(text);
        boolean bad = false;
        if (key != null && !text.isEmpty()) {
            String k = key.toLowerCase();
            if (k.contains("port")) {
                try {
                    int port = Integer.parseInt(text.trim());
                    bad = port < 1 || port > 65535;
                } catch (NumberFormatException e) {
                    bad = true;
                }
            } else if (k.equals("ip") || k.endsWith("_ip") || k.contains("_ip_") || k.endsWith("host")) {
                bad = !isValidAddress(text);
            }
        }
        if (bad)
            summary.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return summary;
    }
    //endregion

    //region Broadcast

    private static SharedPreferences prefs() {
        return UASToolDropDownReceiver.getSharedPrefs();
    }

    public static boolean isAutoBroadcastEnabled() {
        return prefs().getBoolean(PREF_AUTO_BROADCAST, false);
    }

    /** Seconds to wait before an automatic broadcast starts. */
    public static int getAutoBroadcastDelay() {
        try {
            return Math.max(0, Integer.parseInt(prefs().getString(PREF_AUTO_BROADCAST_INTERVAL, "5")));
        } catch (NumberFormatException | ClassCastException e) {
            return 5;
        }
    }

    /** Re-reads the local address of the broadcast adapter. */
    public static void onBroadcastSettingsChanged(Context context) {
        localAddress = getAdapterAddress(prefs().getString(PREF_DEST_ADAPTER, SYSTEM_DEFAULT));
    }

    public static void onBroadcastDestinationChanged() {
        onBroadcastSettingsChanged(null);
    }

    public static void onObserverReliableChanged() {
        observerReliable = prefs().getBoolean(PREF_OBSERVER_RELIABLE, false);
    }

    public static boolean isObserverReliable() {
        return observerReliable;
    }

    /**
     * The last octet of this device's address on the broadcast adapter when the automatic last
     * octet is on, else "".
     */
    public static String getLastOctet() {
        if (!prefs().getBoolean(PREF_DEST_LAST_OCTET, true))
            return "";
        String address = localAddress;
        int dot = address.lastIndexOf('.');
        return dot < 0 ? "" : address.substring(dot + 1);
    }
    //endregion
}
