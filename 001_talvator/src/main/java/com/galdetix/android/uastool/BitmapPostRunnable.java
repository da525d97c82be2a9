package com.galdetix.android.uastool;

import android.graphics.Bitmap;

/**
 * Runs on the UI thread and passes the frame to handleBitmap with the item and camera flag
 * taken from its consumer.
 */
class BitmapPostRunnable implements Runnable {
    final BitmapConsumer consumer;
    final Bitmap bitmap;

    BitmapPostRunnable(BitmapConsumer consumer, Bitmap bitmap) {
        this.consumer = consumer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        consumer.receiver.handleBitmap(consumer.item, bitmap, consumer.camera);
    }
}
