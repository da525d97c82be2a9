/*
 * Stand-in for the host map app's class com.galdetix.net.f: the certificate store, by certificate type
 * (TRUST_STORE_CA, CLIENT_CERTIFICATE), server and port. Kept in memory.
 */
package com.galdetix.net;

import java.util.HashMap;
import java.util.Map;

public final class f {

    private static final Map<String, byte[]> store = new HashMap<>();

    private f() {
    }

    private static String key(String type, String server, Integer port) {
        return type + "|" + server + "|" + (port == null ? "" : port);
    }

    /** Stores the certificate; a null certificate removes it. */
    public static synchronized void a(String type, String server, Integer port, byte[] certificate) {
        if (certificate == null)
            store.remove(key(type, server, port));
        else
            store.put(key(type, server, port), certificate.clone());
    }

    /** The stored certificate (for the port, else for the server), or null. */
    public static synchronized byte[] a(String type, String server, Integer port) {
        byte[] c = store.get(key(type, server, port));
        if (c == null)
            c = store.get(key(type, server, null));
        return c == null ? null : c.clone();
    }
}
