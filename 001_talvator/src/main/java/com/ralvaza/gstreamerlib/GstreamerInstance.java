/*
 * Connects a native GStreamer library to a Java listener. Loading the class loads three native
 * libraries. The class declares native methods for initialization, playback, surface handling and
 * the URI. Each GstreamerCallback method it implements forwards to the listener set by
 * setGstreamerCallback, and while no listener is set those events are dropped.
 */
package com.ralvaza.gstreamerlib;

import java.nio.ByteBuffer;

public class GstreamerInstance implements GstreamerCallback {

    private static final String TAG = "GstreamerInstance";
    private static final boolean DEBUG = false;
    /**
     * Listener that receives forwarded events; it is null until setGstreamerCallback is called.
     */
    private GstreamerCallback gstreamerCallback;

    private long native_custom_data;      /* Native code will use this to keep private data */


    static {
        // Runs once, when the class is initialized, and loads the libraries in this order; if any
        // load fails, class initialization fails.
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("gstreamerlib");
        System.loadLibrary("c++_shared");
    }

    /**
     * Empty, so calling it only forces the class to initialize and run the library loads above.
     */
    public static void static_init() {
    }

    public static native boolean nativeClassInit();

    /**
     * Short form that passes null as the type.
     */
    public void nativeInit(String surface) {
        nativeInit(surface, null);
    }

    public native void nativeInit(String surface, String type);

    public native void nativeFinalize();


    public native void nativePlay();

    public native void nativePause();

    public native void nativeSurfaceInit(Object surface);

    public native void nativeSurfaceFinalize();

    public native void nativeSetUri(String uri);

    public native String nativeGetGstreamerVersion();

    @Override
    public void setMessage(final String message) {
        if (gstreamerCallback != null) {
            gstreamerCallback.setMessage(message);
        }
    }

    @Override
    public void onStateChanged(String status) {
        if (gstreamerCallback != null) {
            gstreamerCallback.onStateChanged(status);
        }
    }

    @Override
    public void onMediaFrame(int size, int dataSize, ByteBuffer data) {
        if (gstreamerCallback != null) {
            gstreamerCallback.onMediaFrame(size, dataSize, data);
        }
    }

    @Override
    public void onMediaSizeChanged(int width, int height) {
        if (gstreamerCallback != null) {
            gstreamerCallback.onMediaSizeChanged(width, height);
        }
    }

    @Override
    public void onKLVPacket(int size,final ByteBuffer data) {
        if (gstreamerCallback != null) {
            this.gstreamerCallback.onKLVPacket(size, data);
        }
    }

    @Override
    public void onGStreamerInitialized() {
        if (gstreamerCallback != null) {
            this.gstreamerCallback.onGStreamerInitialized();
        }
    }

    /**
     * Replaces the listener used by every forwarding method; passing null turns forwarding off.
     */
    public void setGstreamerCallback(GstreamerCallback callback) {
        this.gstreamerCallback = callback;
    }
}
