/*
 * Pinch gesture handler that zooms the UASItem selected in the AR overlay. onScaleBegin records
 * the starting finger span and raises the scaling flag, onScale turns the current span into a
 * relative change for applyZoom, and onScaleEnd clears the flag and calls stopZoom. In continuous
 * mode each scale event sends a rate of 1 or -1 and the end sends 0. In step mode a single-thread
 * scheduler repeats zoomIn or zoomOut every 700 ms until stopZoom cancels it.
 */
package talvator.UASTool;

import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GimbalZoomHandler extends ModeHandler {
    private static final String TAG = "GimbalZoomHandler";
    protected final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the running step repeat; null means none is running, which is how applyZoom starts
     * at most one per gesture.
     */
    protected Future<?> pendingTask = null;

    private final ArOverlayView overlay;
    /**
     * Finger span at onScaleBegin; each onScale measures against it, not against the previous
     * event.
     */
    private float startSpan;

    public GimbalZoomHandler(ArOverlayView overlay) {
        super("GIMBAL ZOOM");
        this.overlay = overlay;
    }

    /**
     * Only the sign of delta matters. Continuous mode sends the rate again on every scale event.
     * Step mode starts one repeat and ignores later deltas, so the first nonzero delta fixes the
     * direction for the whole gesture.
     */
    private void applyZoom(final float delta) {
        // With no item selected nothing is sent and no repeat starts.
        UASItem uasItem = overlay.getSelectedUASItem();
        if (uasItem == null) {
            return;
        }
        if (uasItem.getZoomMode() == GimbalBarWidget.ZoomMode.CONTINUOUS) {
            setZoomRate(delta);
        } else {
            // step zoom repeats until the gesture ends
            if (pendingTask == null && delta != 0) {
                // An initial delay of 0 makes the first step immediate; a fixed delay puts 700 ms
                // between the end of one step and the start of the next.
                pendingTask = scheduler.scheduleWithFixedDelay(
                        new Runnable() {
                            @Override
                            public void run() { stepZoom(delta); }
                        }, 0, 700L, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void setZoomRate(float delta) {
        UASItem uasItem = overlay.getSelectedUASItem();
        if (uasItem != null) {
            // A delta of exactly 0 sends nothing, so the last rate stays in force until stopZoom
            // sends 0.
            if (delta > 0) {
                uasItem.continuousZoom(1);
            } else if (delta < 0) {
                uasItem.continuousZoom(-1);
            }
        }
    }

    private void stepZoom(float delta) {

        // The selection is read again on each tick, so the repeat acts on whatever item is
        // selected then and does nothing while none is.
        UASItem uasItem = overlay.getSelectedUASItem();
        if (uasItem != null) {
            if (delta > 0) {
                uasItem.zoomIn();
            } else if (delta < 0) {
                uasItem.zoomOut();
            }
        }
    }

    private void cancelRepeat() {
        if (pendingTask != null) {
            // cancel(true) interrupts a step in progress; setting null lets the next gesture start
            // its own repeat.
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    private boolean scaling;

    private void stopZoom() {
        UASItem uasItem = overlay.getSelectedUASItem();
        // With no item selected this falls to the else branch, so a pending repeat is still
        // cancelled when the gesture ends.
        if (uasItem != null && uasItem.getZoomMode() == GimbalBarWidget.ZoomMode.CONTINUOUS) {
            uasItem.continuousZoom(0);
        } else {
            cancelRepeat();
        }
    }

    @Override
    public boolean isActive() {
        // True only between onScaleBegin and onScaleEnd; isInProgress reports the same flag.
        return scaling;
    }

    @Override
    public boolean isInProgress() {
        return scaling;
    }

    @Override
    public boolean onScale(@NonNull ScaleGestureDetector detector) {
        float currentSpan = detector.getCurrentSpan();
        // A span growing from 200 to 250 px gives (250-200)/200 = 0.25 and one shrinking to 150
        // gives -0.25; only the sign is used later. A start span of 0 gives an infinite or NaN
        // value, and NaN matches neither sign test.
        float delta = (currentSpan - startSpan) / startSpan;

        applyZoom(delta);
        return true;

    }

    @Override
    public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
        startSpan = detector.getCurrentSpan();
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
        // The flag drops before stopZoom, so isActive already reads false while zooming stops.
        scaling = false;
        stopZoom();
    }
}
