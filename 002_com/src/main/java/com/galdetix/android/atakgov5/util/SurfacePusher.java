package com.galdetix.android.atakgov5.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Draws YUV video frames of one size onto a surface: each frame is converted to RGB into a
 * bitmap of the frame size, which is drawn scaled to the surface.
 */
public class SurfacePusher {
    public static final String TAG = "GOv5/SurfacePusher";
    /** MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar (I420). */
    public static final int COLOR_FORMAT_YUV420_PLANAR = 19;
    /** MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar (NV12). */
    public static final int COLOR_FORMAT_YUV420_SEMI_PLANAR = 21;

    public final Surface surface;
    public final int width;
    public final int height;
    public Bitmap bitmap;
    public int[] pixels;

    public SurfacePusher(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.pixels = new int[width * height];
    }

    /**
     * Draws one frame read from the buffer's position. Frames of another size than this pusher's,
     * or too short for it, are dropped. Returns true when the frame was drawn.
     */
    public boolean pushFrame(int colorFormat, int frameWidth, int frameHeight, ByteBuffer frame) {
        if (bitmap == null || frameWidth != width || frameHeight != height) {
            return false;
        }
        int ySize = width * height;
        if (frame.remaining() < ySize + 2 * ((width + 1) / 2) * ((height + 1) / 2)) {
            return false;
        }
        int base = frame.position();
        int chromaWidth = (width + 1) / 2;
        int uBase = base + ySize;
        int vBase = uBase + chromaWidth * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = frame.get(base + row * width + col) & 0xff;
                int u;
                int v;
                if (colorFormat == COLOR_FORMAT_YUV420_SEMI_PLANAR) {
                    int c = uBase + (row / 2) * width + (col / 2) * 2;
                    u = frame.get(c) & 0xff;
                    v = frame.get(c + 1) & 0xff;
                } else {
                    int c = (row / 2) * chromaWidth + col / 2;
                    u = frame.get(uBase + c) & 0xff;
                    v = frame.get(vBase + c) & 0xff;
                }
                pixels[row * width + col] = yuvToArgb(y, u, v);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Canvas canvas = surface.lockCanvas(null);
            try {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
            return true;
        } catch (RuntimeException ex) {
            Log.w(TAG, "cannot draw frame", ex);
            return false;
        }
    }

    /**
     * BT.601 limited-range YUV to opaque ARGB.
     */
    public static int yuvToArgb(int y, int u, int v) {
        int c = Math.max(0, y - 16) * 1192;
        int d = u - 128;
        int e = v - 128;
        int r = clamp((c + 1634 * e) >> 10);
        int g = clamp((c - 833 * e - 400 * d) >> 10);
        int b = clamp((c + 2066 * d) >> 10);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
