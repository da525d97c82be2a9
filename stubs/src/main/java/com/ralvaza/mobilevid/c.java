/*
 * Stand-in for the video library's com.ralvaza.mobilevid.c: the video context. It owns the surface
 * texture decoders draw into, and hands every new frame to the frame sources (j) and preview views
 * attached to it.
 */
package com.ralvaza.mobilevid;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import atak.core.agt;

import java.util.concurrent.CopyOnWriteArrayList;

public class c implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture texture;
    private final int textureName = 1;
    private final float[] matrix = new float[16];
    private final CopyOnWriteArrayList<j> sources = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<GLSurfaceView> views = new CopyOnWriteArrayList<>();
    private int width, height;
    private boolean released;

    /** The surface texture decoders draw into, made on first use. */
    public synchronized SurfaceTexture a() throws agt {
        if (released)
            throw new agt("Video context released");
        if (texture == null) {
            try {
                texture = new SurfaceTexture(textureName);
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                throw new agt("Could not create surface texture", e);
            }
            texture.setOnFrameAvailableListener(this);
            if (width > 0 && height > 0)
                texture.setDefaultBufferSize(width, height);
        }
        return texture;
    }

    /** The EGL context frame sources share with this context. */
    public EGLContext b() throws agt {
        if (released)
            throw new agt("Video context released");
        try {
            return EGL14.eglGetCurrentContext();
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            throw new agt("No EGL context", e);
        }
    }

    public void a(j source) {
        sources.addIfAbsent(source);
    }

    public void b(j source) {
        sources.remove(source);
    }

    /** Shows this context's frames in the view. */
    public void a(GLSurfaceView view) {
        views.addIfAbsent(view);
    }

    public void b(GLSurfaceView view) {
        views.remove(view);
    }

    /** Media size: the texture's buffer size. */
    public synchronized void a(int width, int height) {
        this.width = width;
        this.height = height;
        if (texture != null)
            texture.setDefaultBufferSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Releases the texture and drops all sources and views. */
    public synchronized void d() {
        released = true;
        sources.clear();
        views.clear();
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        long time = st.getTimestamp();
        st.getTransformMatrix(matrix);
        for (j source : sources)
            source.a(textureName, time, matrix);
        for (GLSurfaceView view : views)
            view.requestRender();
    }
}
