/*
 * Draws the detection overlay by passing the canvas and the current view matrix to each registered
 * DrawCallback, and keeps the latest recognitions for hit testing. detectionReturned replaces the
 * list as a whole under a lock. getTappedRecognition maps each box from frame coordinates to view
 * coordinates, using the frame size and orientation from setFrameConfig and the view size from
 * setDimension. Until the frame size is nonzero, no tap hits anything.
 */
package com.galdetix.android.uastool.tflite.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.android.uastool.tflite.DetectionListener;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tflite.env.ImageUtils;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple View providing a render callback to other classes.
 */
public class OverlayView extends View implements DetectionListener {

    public static final String TAG = "DetectionOverlayView";
    /**
     * Null until setViewMatrix is called; it is passed as is to each callback on the next draw.
     */
    private Matrix viewMatrix = null;
    private final List<DrawCallback> callbacks = new LinkedList<>();

    /**
     * Guards the recognition list and the frame setup, so a hit test never sees a half-replaced
     * list or a mixed frame configuration.
     */
    private final Object lock = new Object();
    private final List<Detector.Recognition> recognitions = new ArrayList<>();

    private int frameWidth = 0;
    private int frameHeight = 0;
    private int sensorOrientation = 0;
    /**
     * Both start at Integer.MIN_VALUE, so the first setDimension call with any real size counts as
     * a change and is applied.
     */
    private final AtomicInteger viewWidth = new AtomicInteger(
            Integer.MIN_VALUE);
    private final AtomicInteger viewHeight = new AtomicInteger(
            Integer.MIN_VALUE);

    public OverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(final DrawCallback callback) {
        callbacks.add(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void destroy() {
        recognitions.clear();

    }

    @Override
    public void detectionReturned(final List<Detector.Recognition> results) {
        // Clearing and adding under one lock means a hit test sees either the old results or the
        // new ones, never a mix.
        synchronized (lock) {
            recognitions.clear();
            recognitions.addAll(results);
        }
    }

    @Override
    public synchronized void draw(final Canvas canvas) {
        super.draw(canvas);
        for (final DrawCallback callback : callbacks) {
            callback.drawCallback(canvas, viewMatrix);
        }
    }

    public Detector.Recognition getTappedRecognition(float x, float y) {
        if (frameWidth == 0 || frameHeight == 0) {
            return null;
        }

        synchronized (lock) {
            // The first box in list order that contains the point wins, so overlapping boxes
            // resolve to the earlier one.
            for (Detector.Recognition recognition : recognitions) {

                RectF location = recognition.getLocation();
                // Each box is mapped from frame pixels into this view's size, taking the sensor
                // orientation into account, before the touch point is tested.
                Matrix transformationMatrix = ImageUtils.getTransformationMatrix(
                        frameWidth,
                        frameHeight,
                        viewWidth.get(),
                        viewHeight.get(),
                        sensorOrientation,
                        false);

                RectF newLocation = new RectF();
                transformationMatrix.mapRect(newLocation, location);

                if (newLocation.contains(x, y)) {
                    Log.i(TAG, "Recognition clicked: " + recognition.getTitle());
                    return recognition;
                }
            }
        }
        return null;
    }

    public void setDimension(int width, int height) {
        // Layout changes only when the size actually differs; the layout params are edited in
        // place, so the view must already have them.
        if (viewHeight.get() != height || viewWidth.get() != width) {
            this.viewWidth.set(width);
            this.viewHeight.set(height);
            final ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
            // postInvalidate queues a redraw and may be called from any thread.
            postInvalidate();
            Log.d(TAG, "Requesting resize to " + width + "x" + height);
        }
    }

    /**
     * Sets the frame dimension and sensor orientation used to map detection
     * boxes onto the overlay.
     *
     * @param frameWidth        The frame width.
     * @param frameHeight       The frame height.
     * @param sensorOrientation The sensor orientation.
     */
    public void setFrameConfig(final int frameWidth,
            final int frameHeight,
            final int sensorOrientation) {
        synchronized (lock) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.sensorOrientation = sensorOrientation;
        }
    }

    public void setViewMatrix(final Matrix viewMatrix) {
        this.viewMatrix = viewMatrix;
        this.postInvalidate();
    }

    /**
     * Interface defining the callback for client classes.
     */
    public interface DrawCallback {
        void drawCallback(final Canvas canvas, final Matrix viewMatrix);
    }

}
