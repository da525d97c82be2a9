/*
 * Stand-in for the host map app's class com.galdetix.comms.g: the comms manager — adds and removes
 * streaming connections (kept in q) and the CoT handlers told of incoming events (g.b).
 */
package com.galdetix.comms;

import android.os.Bundle;

import com.galdetix.coremap.cot.event.CotEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class g {

    /** Told of incoming CoT events with their extras. */
    public interface b {
        void a(CotEvent event, Bundle extras);
    }

    /** The stream protocols. */
    public enum e {
        a("ssl"), b("tcp");

        private final String name;

        e(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final CopyOnWriteArrayList<b> handlers = new CopyOnWriteArrayList<>();

    /** Removes the streaming connection (SkydioBridge.removeTakServer's call). */
    public boolean c(String connectString) {
        return q.a().remove(connectString);
    }

    /** Adds the streaming connection, or applies its settings and state. False when the connect string is not valid. */
    public boolean c(String connectString, Bundle prefs) {
        if (k.b(connectString) == null)
            return false;
        q.a().add(connectString, prefs);
        return true;
    }

    public static void a(b handler) {
        if (handler != null)
            handlers.addIfAbsent(handler);
    }

    public static void b(b handler) {
        handlers.remove(handler);
    }

    /** Hands an incoming event to the handlers. */
    public static void dispatch(CotEvent event, Bundle extras) {
        for (b h : handlers)
            h.a(event, extras);
    }
}
