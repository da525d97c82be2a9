/*
 * Takes one frame from a video consumer and, a second later on the map view's UI thread, passes it
 * through BitmapPostRunnable to the receiver's handleBitmap together with this object's item and
 * camera flag. After the first frame the listener removes itself from the consumer, so later
 * frames are ignored. A lock and a volatile flag make sure only one onFrame call gets that far.
 * When the object is finalized, it releases the consumer and removes it from the reflector's
 * offscreen director.
 */
package com.galdetix.android.uastool;

import android.graphics.Bitmap;

import talvator.UASTool.VideoConsumer2;

import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class BitmapConsumer implements VideoConsumer2.FrameListener {
    final UASToolDropDownReceiver receiver;
    final VideoConsumer2 consumer;
    final UASItem item;
    final boolean camera;
    final Reflector reflector;
    private static final String TAG = "BitmapUpdateListener";
    /**
     * Holds the same object as consumer. It is the one unregistered, released and removed from the
     * director.
     */
    private final VideoConsumer2 source;
    private volatile boolean delivered;
    private final Lock lock;

    private final static String RELEASE_MESSAGE = "GLVideoConsumer released, "
            +
            "listener removed and subordinate removed from offscreen director";

    BitmapConsumer(UASToolDropDownReceiver receiver,
            VideoConsumer2 consumer,
            UASItem item, boolean camera, Reflector reflector) {
        this.receiver = receiver;
        this.consumer = consumer;
        this.item = item;
        this.camera = camera;
        this.reflector = reflector;
        this.delivered = false;
        lock = new ReentrantLock();
        this.source = consumer;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        // A frame that arrives while another thread holds the lock is dropped rather than waited
        // for, because that thread is already posting the bitmap or removing the listener.
        if (lock.tryLock()) {
            // only the first bitmap is delivered, then the listener is removed
            try {
                if (!delivered) {
                    // hand the bitmap over on the UI thread one second later
                    MapView.getMapView().postDelayed(
                            new BitmapPostRunnable(this, bitmap), 1000);
                }
            } finally {
                // This runs in finally so the listener is removed and the flag is set even if
                // posting throws. Once the flag is set, a frame that races in afterwards posts
                // nothing.
                if (!delivered) {
                    source.removeFrameListener(this);
                    delivered = true;
                }
                lock.unlock();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        source.release();

        reflector.getOffscreenDirector().removeSubordinate(source);

        Log.d(TAG, RELEASE_MESSAGE);
    }
}
