/*
 * Declares the events a GStreamer listener receives: status text, frames with dimensions, KLV
 * packets, initialization and size changes.
 */
package com.ralvaza.gstreamerlib;

import java.nio.ByteBuffer;

public interface GstreamerCallback {

    public void onStateChanged(final String status);

    public void onMediaFrame(int width, int height, ByteBuffer data);

    public void onKLVPacket(int size, ByteBuffer data);

    public void onGStreamerInitialized();

    public void onMediaSizeChanged(int width, int height);

    public void setMessage(final String message);
}
