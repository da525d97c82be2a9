package talvator.UASTool;

import android.text.TextUtils;

/**
 * The video destination of last-octet addressing: the multicast group
 * ("uastool.pref_video_dest_ip_multicast") with its last octet replaced by this device's, so
 * that each device streams to a group of its own.
 */
public class LastOctetAddress {

    /** "239.1.1.0" and a device at 10.0.0.23 give "239.1.1.23"; null without a group. */
    public static String getHost() {
        String group = NumberParser.getValue("uastool.pref_video_dest_ip_multicast", null);
        if (TextUtils.isEmpty(group))
            return null;
        String[] g = group.trim().split("\\.");
        String[] local = NetworkUtils.getLocalIpAddress().split("\\.");
        if (g.length != 4 || local.length != 4)
            return null;
        return g[0] + "." + g[1] + "." + g[2] + "." + local[3];
    }

    /** The multicast port, else the unicast video port; null when neither is set. */
    public static String getPort() {
        String port = NumberParser.getValue("uastool.pref_video_dest_port_multicast", null);
        if (TextUtils.isEmpty(port))
            port = NumberParser.getValue("uastool.pref_video_dest_port", null);
        return TextUtils.isEmpty(port) ? null : port;
    }
}
