/*
 * Stand-in for the video library's com.ralvaza.mobilevid.SurfaceVideoConsumer: a video consumer
 * that draws decoded frames on a Surface. Frames that carry ARGB pixels are drawn through a
 * canvas; others are only counted.
 */
package com.ralvaza.mobilevid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

import com.ralvaza.pgscmedia.consumers.VideoConsumer;
import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

public class SurfaceVideoConsumer implements VideoConsumer {
    protected final Surface surface;
    private long frameCount;

    public SurfaceVideoConsumer(Surface surface) {
        this.surface = surface;
    }

    public long getFrameCount() {
        return frameCount;
    }

    @Override
    public void mediaVideoFrame(VideoFrameData frame) {
        frameCount++;
        int[] argb = frame == null ? null : frame.getArgb();
        if (argb == null || surface == null || !surface.isValid())
            return;
        Bitmap bitmap = Bitmap.createBitmap(argb, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = surface.lockCanvas(null);
        try {
            canvas.drawBitmap(bitmap, null, canvas.getClipBounds(), null);
        } finally {
            surface.unlockCanvasAndPost(canvas);
            bitmap.recycle();
        }
    }
}
