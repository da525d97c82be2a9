/*
 * Stand-in for the host map app's class com.galdetix.comms.NetworkManagerLite: the device's network
 * interfaces.
 */
package com.galdetix.comms;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkManagerLite {

    /** One network interface. */
    public static class a {
        private final NetworkInterface nic;

        a(NetworkInterface nic) {
            this.nic = nic;
        }

        /** The interface. */
        public NetworkInterface b() {
            return nic;
        }

        /** Its name (e.g. wlan0). */
        public String d() {
            return nic.getName();
        }
    }

    private NetworkManagerLite() {
    }

    /** The interfaces that are up. */
    public static List<a> a() {
        List<a> out = new ArrayList<>();
        try {
            for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (n.isUp())
                    out.add(new a(n));
        } catch (SocketException | NullPointerException ignored) {
            // no interfaces
        }
        return out;
    }
}
