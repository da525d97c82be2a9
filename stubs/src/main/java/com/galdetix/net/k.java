/*
 * Stand-in for the host map app's class com.galdetix.net.k: certificate enrollment with a TAK server.
 * The stand-in has no server to enroll with: a request fails, is logged, and returns false.
 */
package com.galdetix.net;

import android.content.Context;

public class k {

    private static final k instance = new k();

    public static k b() {
        return instance;
    }

    /**
     * Asks the server of the connect string for a client certificate. Always false here: there is
     * no enrollment server in the stand-in.
     */
    public boolean a(Context context, String description, String connectString, String caLocation,
            Long expiration, Object credentials, boolean allowAllHostnames) {
        android.util.Log.w("CertEnrollment", "no enrollment server for " + connectString);
        return false;
    }
}
