/*
 * Stand-in for GStreamer's Android entry point org.freedesktop.gstreamer.GStreamer (native, not
 * served by a registry). init loads the native library; without it init fails as on a device whose
 * build lacks GStreamer.
 */
package org.freedesktop.gstreamer;

import android.content.Context;

public final class GStreamer {
    private static boolean initialized;

    private GStreamer() {
    }

    public static synchronized void init(Context context) throws Exception {
        if (initialized)
            return;
        if (context == null)
            throw new IllegalArgumentException("context");
        try {
            System.loadLibrary("gstreamer_android");
        } catch (UnsatisfiedLinkError e) {
            throw new Exception("GStreamer native library not available", e);
        }
        initialized = true;
    }
}
