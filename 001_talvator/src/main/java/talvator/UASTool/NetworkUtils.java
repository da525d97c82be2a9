package talvator.UASTool;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device's network addresses.
 */
public class NetworkUtils {

    /**
     * The first IPv4 address of an interface that is up and not loopback, as dotted text;
     * "127.0.0.1" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback())
                    continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (a instanceof Inet4Address && !a.isLoopbackAddress())
                        return a.getHostAddress();
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "127.0.0.1";
    }

    public static String getLocalAddress() {
        return getLocalIpAddress();
    }
}
