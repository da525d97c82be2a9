/*
 * Stand-in for the host map app's class com.galdetix.comms.q: the list of configured network
 * connections.
 */
package com.galdetix.comms;

import java.util.ArrayList;
import java.util.List;

public class q {

    private static final q instance = new q();

    private final List<p> connections = new ArrayList<>();

    public static q a() {
        return instance;
    }

    /** The connections. */
    public synchronized List<p> c() {
        return new ArrayList<>(connections);
    }

    /** The connection of that connect string, or null. */
    public synchronized p find(String connectString) {
        for (p c : connections)
            if (c.a().equals(connectString))
                return c;
        return null;
    }

    synchronized p add(String connectString, android.os.Bundle prefs) {
        p existing = find(connectString);
        if (existing != null) {
            if (prefs != null)
                existing.p().putAll(prefs);
            return existing;
        }
        p c = new p(connectString, prefs);
        connections.add(c);
        return c;
    }

    synchronized boolean remove(String connectString) {
        p c = find(connectString);
        return c != null && connections.remove(c);
    }
}
