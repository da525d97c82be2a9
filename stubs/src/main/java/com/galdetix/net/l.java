/*
 * Stand-in for the host map app's class com.galdetix.net.l: tells the host a server's certificates
 * changed so its connections are set up again; the servers are kept until taken.
 */
package com.galdetix.net;

import java.util.LinkedHashSet;
import java.util.Set;

public final class l {

    private static final Set<String> changed = new LinkedHashSet<>();

    private l() {
    }

    /** Marks the server's certificates as changed. */
    public static synchronized void a(String server) {
        if (server != null)
            changed.add(server);
    }

    /** The servers marked since the last call, which clears them. */
    public static synchronized Set<String> take() {
        Set<String> out = new LinkedHashSet<>(changed);
        changed.clear();
        return out;
    }
}
