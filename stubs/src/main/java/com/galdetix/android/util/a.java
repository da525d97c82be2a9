/*
 * Stand-in for the host map app's class com.galdetix.android.util.a: tells the host that plug-in
 * capabilities changed (an in-app broadcast of CAPABILITIES_CHANGED).
 */
package com.galdetix.android.util;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

public final class a {

    public static final String CAPABILITIES_CHANGED = "com.galdetix.android.util.CAPABILITIES_CHANGED";

    private a() {
    }

    public static void j() {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(CAPABILITIES_CHANGED));
    }
}
