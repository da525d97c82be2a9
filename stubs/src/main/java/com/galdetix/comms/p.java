/*
 * Stand-in for the host map app's class com.galdetix.comms.p: one configured network connection (its
 * connect string, settings and whether it is enabled).
 */
package com.galdetix.comms;

import android.os.Bundle;

public class p {

    private final String connectString;
    private final Bundle prefs;
    private volatile boolean enabled = true;

    public p(String connectString, Bundle prefs) {
        this.connectString = connectString;
        this.prefs = prefs == null ? new Bundle() : prefs;
    }

    /** The connect string. */
    public String a() {
        return connectString;
    }

    /** The connection's settings. */
    public Bundle p() {
        return prefs;
    }

    /** Enables or disables the connection. */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
