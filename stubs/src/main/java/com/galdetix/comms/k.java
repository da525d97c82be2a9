/*
 * Stand-in for the host map app's class com.galdetix.comms.k: a connect string "address:port:protocol"
 * taken apart.
 */
package com.galdetix.comms;

public class k {

    private final String address;
    private final int port;
    private final String protocol;

    public k(String address, int port, String protocol) {
        this.address = address;
        this.port = port;
        this.protocol = protocol;
    }

    /** Parses "address:port:protocol"; null when the text is not one. */
    public static k b(String connectString) {
        if (connectString == null)
            return null;
        String[] parts = connectString.split(":");
        if (parts.length != 3 || parts[0].isEmpty() || parts[2].isEmpty())
            return null;
        try {
            int port = Integer.parseInt(parts[1]);
            if (port <= 0 || port > 65535)
                return null;
            return new k(parts[0], port, parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The address. */
    public String b() {
        return address;
    }

    /** The port. */
    public int c() {
        return port;
    }

    /** The protocol name. */
    public String d() {
        return protocol;
    }

    @Override
    public String toString() {
        return address + ":" + port + ":" + protocol;
    }
}
