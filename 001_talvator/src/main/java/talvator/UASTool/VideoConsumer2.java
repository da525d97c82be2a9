package talvator.UASTool;

import android.graphics.Bitmap;

import atak.core.agt;

import com.ralvaza.mobilevid.c;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;
import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes decoded frames of a video source and keeps the latest one as a bitmap, for snapshots, the
 * zoom box, object detection and the map overlay. Registered with the source's video hub, it gets
 * each frame through mediaVideoFrame; frame listeners get each new bitmap.
 */
public class VideoConsumer2 implements VideoConsumer {

    /** Thrown when the consumer cannot start. */
    public static class VideoConsumerException extends Exception {
        public VideoConsumerException(String message) {
            super(message);
        }
    }

    /** Hears each new frame. */
    public interface FrameListener {
        void onFrame(Bitmap bitmap);
    }

    private final c source;
    private final Object params;
    private final CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile boolean released;
    private VideoFrameData latest;
    private boolean latestTaken = true;
    private Bitmap bitmap;

    /**
     * @param source the video context frames come from
     * @param params the stream's parameters, kept for the owner
     */
    public VideoConsumer2(c source, Object params) throws agt {
        if (source == null)
            throw new agt("No video source");
        this.source = source;
        this.params = params;
    }

    public c getSource() {
        return source;
    }

    public Object getParams() {
        return params;
    }

    public void start() throws VideoConsumerException {
        if (released)
            throw new VideoConsumerException("Consumer released");
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Stops and frees the bitmap; the consumer cannot start again. */
    public synchronized void release() {
        stop();
        released = true;
        listeners.clear();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void addFrameListener(FrameListener l) {
        listeners.addIfAbsent(l);
    }

    public void removeFrameListener(FrameListener l) {
        listeners.remove(l);
    }

    @Override
    public void mediaVideoFrame(VideoFrameData frame) {
        if (!started || frame == null)
            return;
        synchronized (this) {
            latest = frame;
            latestTaken = false;
        }
        if (!listeners.isEmpty()) {
            synchronized (this) {
                Bitmap b = released ? null : updateFrame();
                if (b != null)
                    for (FrameListener l : listeners)
                        l.onFrame(b);
            }
        }
    }

    /** Turns the latest frame into the bitmap, if a new one came; returns the bitmap. */
    public synchronized Bitmap updateFrame() {
        if (latestTaken || latest == null || latest.getArgb() == null)
            return bitmap;
        latestTaken = true;
        int w = latest.getWidth(), h = latest.getHeight();
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            if (bitmap != null)
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(latest.getArgb(), 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** A copy of the latest frame, or null before the first one. */
    public synchronized Bitmap getBitmap() {
        updateFrame();
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
