/*
 * Stand-in for the video library's com.ralvaza.mobilevid.j: a frame source that takes the frames
 * of a video context (c), encodes them with the settings of a muxer (b) and sends them to a
 * network destination (h) and/or a recorder (i). There is no encoder here: each frame only pulls
 * the frame's metadata packet from the muxer's callback and hands it to the recorder.
 */
package com.ralvaza.mobilevid;

import android.opengl.EGLContext;

import java.io.IOException;

public class j {

    /** Thrown when a source cannot start. */
    public static class b extends Exception {
        public b(String message) {
            super(message);
        }

        public b(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected final EGLContext eglContext;
    protected final com.ralvaza.mobilevid.b config;
    protected final boolean rebase;
    private h network;
    private i recorder;
    private volatile boolean running;
    private long frameCount;
    private final f metadata = new f();

    public j(EGLContext eglContext, com.ralvaza.mobilevid.b config) {
        this(eglContext, config, false);
    }

    /** rebase: frame times count from the first frame rather than from the texture clock. */
    public j(EGLContext eglContext, com.ralvaza.mobilevid.b config, boolean rebase) {
        this.eglContext = eglContext;
        this.config = config;
        this.rebase = rebase;
    }

    /** Sends the stream to this network destination. */
    public void a(h network) {
        this.network = network;
    }

    /** Writes the stream to this recorder; opens it when the source already runs. */
    public void a(i recorder) {
        this.recorder = recorder;
        if (running)
            openRecorder();
    }

    /** Starts the source. */
    public void c() throws b {
        if (config == null)
            throw new b("No encoder configuration");
        if (config.width <= 0 || config.height <= 0)
            throw new b("Invalid frame size " + config.width + "x" + config.height);
        running = true;
        if (recorder != null && !openRecorder())
            throw new b("Could not open recording " + recorder.getPath());
    }

    /** Stops the source and closes its recorder. */
    public void d() {
        running = false;
        if (recorder != null)
            recorder.b();
    }

    public boolean isRunning() {
        return running;
    }

    public h getNetwork() {
        return network;
    }

    public long getFrameCount() {
        return frameCount;
    }

    private boolean openRecorder() {
        try {
            recorder.a();
            return true;
        } catch (IOException e) {
            if (config.errorListener != null)
                config.errorListener.c(e.getMessage());
            return false;
        }
    }

    private long firstTime = -1;

    /**
     * One frame of the context's texture, at texTime (nanoseconds) with its texture matrix.
     */
    public void a(int texture, long texTime, float[] texMatrix) {
        if (!running)
            return;
        frameCount++;
        if (firstTime < 0)
            firstTime = texTime;
        long micros = (rebase ? texTime - firstTime : texTime) / 1000L;
        g callback = config.metadataCallback;
        if (callback == null)
            return;
        metadata.a = null;
        metadata.b = 0;
        if (callback.a(micros, metadata) < 0 || metadata.a == null)
            return;
        i rec = recorder;
        if (rec != null) {
            try {
                rec.a(metadata.a, metadata.b);
            } catch (IOException e) {
                if (config.errorListener != null)
                    config.errorListener.c(e.getMessage());
            }
        }
    }
}
