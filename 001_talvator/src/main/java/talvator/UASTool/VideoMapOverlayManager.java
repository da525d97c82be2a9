/*
 * Projects video frames onto the map as an FovOverlay. It uses the field of view from the UAS
 * control fragment's AR overlay and refreshes it every 100 ms on a single scheduler thread. start
 * schedules updateOverlay at a fixed rate. stop shuts down the frame source and raises the
 * cancelled flag, and the next tick then removes the overlay, cancels its own task and clears the
 * flag. The overlay is created on the first tick that has both a valid field of view and a frame.
 * After that it is updated in place, or hidden when either is missing.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.log.Log;
import com.galdetix.map.layer.opengl.GLLayerFactory;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manages creation and updating of map overlays for UAS video feeds
 */
public class VideoMapOverlayManager {


    private final UASItem uas;
    private final VideoUtil.FrameProvider source;
    private final Context context;
    private static final String TAG = "VideoMapOverlayProcess";
    private static final int INTERVAL_MS = 100;
    /**
     * This is volatile because the scheduler thread clears it while isRunning and start read it
     * from the caller's thread.
     */
    private volatile Future<?> overlayTask = null;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Only updateOverlay reads or writes this, so it is confined to the scheduler thread.
     */
    private FovOverlay overlay = null;
    /**
     * stop sets this on the caller's thread, and the scheduler thread consumes it and resets it.
     */
    private volatile boolean cancelled = false;
    private String overlayName = "UASFOVVideoMapOverlay";

    public VideoMapOverlayManager(UASItem uas, VideoUtil.FrameProvider source) {
        this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
        this.uas = uas;
        this.source = source;
        // The UAS name is appended so that each manager's overlay gets a distinct name.
        this.overlayName += "-" + uas.getName();
        GLLayerFactory.a(FovOverlayRenderer.SPI);
    }

    /**
     * If the first read gives no frame, the source is restarted once and read again. The method
     * returns null when the restart fails or the second read is also empty.
     */
    private Bitmap fetchBitmap() {
        Bitmap bitmap = source.getBitmap();

        if (bitmap == null && !cancelled) {
            if (!source.start()) {
                return null;
            }

            bitmap = source.getBitmap();
        }

        return bitmap;
    }

    private void updateOverlay() {
        // This is the deferred teardown requested by stop. It removes and hides the overlay,
        // broadcasts a hierarchy refresh, and cancels this task without interrupting the current
        // run.
        if (cancelled) {
            if (overlay != null) {
                overlay.setVisible(false);
                MapView.getMapView().b(
                        MapView.a.c,
                        overlay);
                AtakBroadcast.a().a(new Intent(
                        "com.galdetix.android.maps.REFRESH_HIERARCHY"));
                overlay = null;
            }

            overlayTask.cancel(false);
            overlayTask = null;
            // Clearing the flag here lets a later start reuse this manager.
            cancelled = false;
            return;
        }

        FieldOfView fov = null;
        // Any failure here, such as a missing control fragment, leaves fov null, which is handled
        // like an invalid field of view.
        try {
            fov = Objects.requireNonNull(UASToolDropDownReceiver.getControlFragment(uas)).getArOverlay().getFieldOfView();
        } catch (Exception ignored) {
            // No field of view available
        }

        if (fov != null && fov.isValid()) {
            Bitmap bitmap = fetchBitmap();

            if (bitmap != null) {
                if (overlay == null) {
                    try {
                        overlay = new FovOverlay(context, fov, overlayName, bitmap);
                        MapView.getMapView().a(
                                MapView.a.c,
                                overlay);
                        AtakBroadcast.a().a(new Intent(
                                "com.galdetix.android.maps.REFRESH_HIERARCHY"));
                    } catch (OutOfMemoryError ignored) {
                        Log.d(TAG, "OutOfMemoryError - unable to overlay image");
                        UASToolDropDownReceiver.displayMessage("OutOfMemoryError - unable to overlay image");
                    }
                } else {
                    overlay.update(fov, bitmap);
                    overlay.setVisible(true);
                }
                // The frame is recycled every tick after it is handed over, even when overlay
                // creation failed.
                bitmap.recycle();
            } else {
                Log.w(TAG, "Bitmap is null, skipping...");
                if (overlay != null)
                    overlay.setVisible(false);
            }
        } else {
            Log.w(TAG, "UAS FOV is invalid, skipping...");
            if (overlay != null)
                overlay.setVisible(false);
        }
    }

    public UASItem getUas() {
        return uas;
    }

    public boolean isRunning() {
        return overlayTask != null;
    }

    /**
     * Restarting cancels the previous task but keeps any existing overlay, so the new task updates
     * that overlay instead of adding a second one. The zero initial delay runs the first update at
     * once. If scheduling throws, the source is shut down and false is returned.
     */
    public boolean start() {
        // Stop existing process
        if (overlayTask != null) {
            source.shutdown();
            overlayTask.cancel(false);
            overlayTask = null;
        }
        cancelled = false;

        // Start scheduler
        try {
            source.start();
            overlayTask = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    updateOverlay();
                }
            }, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error starting scheduler: ", e);
            source.shutdown();
            overlayTask = null;
        }
        return false;
    }

    /**
     * The source stops at once, but the overlay is removed only on the next tick, so isRunning
     * stays true until then. Without a running task, only the source is shut down.
     */
    public void stop() {
        source.shutdown();
        if (overlayTask == null)
            return;

        // Mark as cancelled (will stop and remove overlay in next cycle)
        cancelled = true;
    }
}
