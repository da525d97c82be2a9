/*
 * Runs object detection on video frames on a timer. A single-thread scheduler calls process(),
 * which grabs a frame and scales it into a reused model-input bitmap through a matrix. It then
 * runs the detector on a fresh thread, maps the boxes that pass back to frame coordinates and
 * hands them to every registered listener. The process itself and the overlay view are listeners,
 * so each result drives the box tracker and redraws the overlay. stop() and restart() only set the
 * state; the next scheduled tick does the actual cancel, detector close or restart. Preference
 * changes swap the model, the error limit or the class filter, and a run of consecutive failures
 * clears the enabled preference.
 */
package com.galdetix.android.uastool.tflite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.Toast;

import talvator.UASTool.VideoUtil;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tflite.env.ImageUtils;
import com.galdetix.android.uastool.tflite.overlay.OverlayView;
import com.galdetix.android.uastool.tflite.tracking.DetectionList;
import com.galdetix.android.uastool.tflite.tracking.MultiBoxTracker;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;
import com.galdetix.math.f;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// The detection process that:
// * Grabs a frame from the bitmap provider
// * Feeds it to the detector and gets a list of recognitions
// * Pushes the recognitions to the overlay view
public class ObjectDetectionProcess implements
        SharedPreferences.OnSharedPreferenceChangeListener, DetectionListener {

    private static final String TAG = "TFLITE/ObjectDetectionProcess";

    private static final boolean MAINTAIN_ASPECT = false;

    private static final boolean SAVE_PREVIEW_BITMAP = false;

    private static final float TEXT_SIZE_DIP = 10;
    /**
     * updateDimensions subtracts 90 from this, so the sensor orientation given to the tracker, the
     * overlay and the matrix is 0.
     */
    public static final int SCREEN_ORIENTATION = 90;
    private final Context pluginCtx;

    /**
     * Replaced as a whole by the background detection thread after each successful run, and read
     * through getMappedRecognitionsList.
     */
    public List<Detector.Recognition> mappedRecognitions;
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Starts at zero, and updateDimensions refuses to run while either side is zero, so
     * updateModel must fill it from the detector first.
     */
    private f modelInputSize = new f(0,0,0);
    private Matrix frameToModelMatrix;
    private Bitmap modelInputBitmap = null;
    private Matrix modelToFrameMatrix;
    /**
     * Set by start() and cancelled by process() once the state is STOPPING or RESTARTING.
     */
    private Future<?> schedulerHandle = null;

    private final OverlayView overlayView;
    private final ArOverlayView arOverlayView;
    private final MultiBoxTracker boxTracker;
    private final DetectionList detectionList;
    private final SharedPreferences prefs;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final VideoUtil.FrameProvider bitmapProvider;
    /**
     * Set before a frame is handed to the detection thread and cleared at the end of that run, so
     * scheduler ticks are skipped while one detection is in flight.
     */
    private boolean processing = false;
    /**
     * Tells process() to shut the scheduler down when a stop it carries out follows dispose().
     */
    private boolean disposed = false;
    ConcurrentLinkedQueue<DetectionListener> detectionListeners = new ConcurrentLinkedQueue<>();
    private Detector detector;
    private long interval;
    private State state = State.STOPPED;
    /**
     * A value of 0 or below turns off the automatic disable on repeated errors.
     */
    private int maxErrorStreak, errorStreak = 0;
    private UASItem uasItem;
    /**
     * Labels to keep, loaded per model from preferences; empty means keep every label.
     */
    private Set<String> filterClasses;

    /**
     * Registers this object and the overlay as listeners, so each result both feeds the box
     * tracker and reaches the overlay view.
     */
    public ObjectDetectionProcess(final ControlFragment fragment,
            final long interval,
            final VideoUtil.FrameProvider bitmapProvider) {
        pluginCtx = UASToolDropDownReceiver.getInstance().getPluginContext();
        arOverlayView = fragment.getArOverlay();
        overlayView = fragment.getDetectionOverlay();
        this.interval = interval;
        this.bitmapProvider = bitmapProvider;
        uasItem = ((UASToolScreen)fragment).getSelectedUASItem();
        boxTracker = new MultiBoxTracker(pluginCtx);
        detectionList = new DetectionList();
        prefs = UASToolDropDownReceiver.getSharedPrefs();
        maxErrorStreak = ObjectDetectionManager.getMaxErrorStreak();
        prefs.registerOnSharedPreferenceChangeListener(this);
        addDetectionListener(this);
        addDetectionListener(overlayView);
    }

    /**
     * A null list clears the tracker with an empty list; postInvalidate allows this to be called
     * from the scheduler or detection threads.
     */
    private void draw(final List<Detector.Recognition> mappedRecognitions) {
        boxTracker.trackResults(mappedRecognitions == null ? new ArrayList<Detector.Recognition>() : mappedRecognitions);
        overlayView.postInvalidate();
    }

    /**
     * An empty set or an empty-string entry accepts every label; for example {"car"} accepts "car"
     * and rejects "person".
     */
    private boolean filterClass(Detector.Recognition recognition) {
        String label = recognition.getTitle();
        if(FileSystemUtils.isEmpty(filterClasses))
            return true;

        for(String filter: filterClasses) {
            if (filter.equals(label) || filter.equals("") )
                return true;
        }
        return false;
    }

    private State getState() {
        return state;
    }

    private void process() {
        if (processing)
            return;

        // Stopping is finished here, on the scheduler thread; cancel(false) does not interrupt a
        // tick that is already running. For RESTARTING, start() sees a state other than RUNNING,
        // so it reloads the model and schedules a new task.
        if (state == State.STOPPING || state == State.RESTARTING) {
            draw(null);
            schedulerHandle.cancel(false);
            if (state == State.RESTARTING)
                start();
            else {
                state = State.STOPPED;
                if (detector != null)
                    detector.close();
                if (disposed)
                    scheduler.shutdown();
            }
            return;
        }

        // getBitmap may restart the frame provider if no frame is available.
        final Bitmap videoBitmap = getBitmap();
        if (videoBitmap == null || videoBitmap.isRecycled()) {
            Log.w(TAG, "Bitmap is null or recycled, skipping...");
            draw(null);
            return;
        }

        processing = true;
        // A change in frame size rebuilds the model-input bitmap and both matrices before the
        // frame is drawn.
        if (frameHeight != videoBitmap.getHeight() || frameWidth != videoBitmap.getWidth()) {
            updateDimensions(videoBitmap.getWidth(), videoBitmap.getHeight(), SCREEN_ORIENTATION);
        }

        try {
            // Scales the frame into the shared model-input bitmap; this is safe only because
            // processing blocks a second frame until the detector has finished with it.
            final Canvas canvas = new Canvas(modelInputBitmap);
            canvas.drawBitmap(videoBitmap, frameToModelMatrix, null);

            // Detection runs on its own thread, so the scheduler thread never waits on the model.
            runInBackground( new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.uptimeMillis();
                        final List<Detector.Recognition> results = detector.recognizeImage(modelInputBitmap);
                        if (results == null) {
                            Log.w(TAG, "Detection result is null, skipping...");
                            errorStreak++;
                        } else {
                            final List<Detector.Recognition> filteredResults = new ArrayList<>();
                            for (final Detector.Recognition result : results) {
                                final RectF location = result.getLocation();
                                // mapRect rewrites the box in place from model coordinates into
                                // frame coordinates, using the inverse of the matrix that scaled
                                // the frame down.
                                if (location != null && result.getConfidence() >= detector.getObjThresh() && filterClass(result)) {
                                    modelToFrameMatrix.mapRect(location); // map to view orientation
                                    result.setLocation(location);
                                    filteredResults.add(result);
                                    // With a UAS item set, the box centre is projected to a ground
                                    // position through the AR overlay and stored with the frame in
                                    // the detection list.
                                    if(uasItem != null) {
                                        PointD bboxCenter = new PointD(location.centerX(), location.centerY());
                                        GeoPoint curGeoPoint = arOverlayView.screenToGeo(bboxCenter, true);
                                        detectionList.add(curGeoPoint, result, videoBitmap, uasItem);
                                    }
                                }
                            }
                            mappedRecognitions = filteredResults;
                            // Each listener is guarded on its own, so one that throws neither
                            // blocks the others nor counts as a detection error.
                            for (DetectionListener l : detectionListeners) {
                                try {
                                    l.detectionReturned(mappedRecognitions);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error: ", e);
                                }
                            }
                            errorStreak = 0;
                        }
                    } catch (NullPointerException npe) {
                        Log.e(TAG, "Detector (probably) is null, skipping...", npe);
                        errorStreak++;
                    } catch (final Throwable t) {
                        Log.e(TAG, "Exception running detection, skipping...", t);
                        errorStreak++;
                    }
                    // The frame is recycled on success and on every failure path alike.
                    videoBitmap.recycle();
                    // With a limit of 5, the fifth failure in a row clears the enabled preference;
                    // the counter is reset only by a success or by start().
                    if (maxErrorStreak > 0 && errorStreak >= maxErrorStreak) {
                        final String msg = errorStreak + " " + TAG + " errors in a row, stopping detection";
                        UASToolDropDownReceiver.toastWithDuration(msg, Toast.LENGTH_LONG);
                        Log.e(TAG, msg);
                        ObjectDetectionManager.setEnabledPref(false);
                    }
                    processing = false;
                }
            });
        } catch (Exception e) {
            // No background thread was started, so the flag must be cleared here or every later
            // tick would return early.
            Log.e(TAG, "Exception in calculate, skipping...", e);
            draw(null);
            processing = false;
        }
    }

    /**
     * stop() sets STOPPING and this overrides it, so the next tick calls start() instead of
     * closing down.
     */
    private void restart() {
        stop();
        state = State.RESTARTING;
        Log.d(TAG,"restarting...");
    }

    public void updateDimensions() {
        updateDimensions(overlayView.getWidth(), overlayView.getHeight(), SCREEN_ORIENTATION);
    }

    /**
     * Needs non-zero frame sides and a known model size. The frame-to-model matrix is inverted to
     * get the model-to-frame matrix that maps detected boxes back.
     */
    private void updateDimensions(int w, int h, int orientation) {
        if (w != 0 && h != 0 && modelInputSize != null && modelInputSize.a != 0 && modelInputSize.b != 0) {
            final int sensorOrientation = orientation - 90;
            frameWidth = w;
            frameHeight = h;
            boxTracker.setFrameConfig(frameWidth, frameHeight, sensorOrientation);
            overlayView.setFrameConfig(frameWidth, frameHeight, sensorOrientation);
            modelInputSize = detector.getModelInputSize();
            modelInputBitmap = Bitmap.createBitmap(modelInputSize.a, modelInputSize.b, Bitmap.Config.ARGB_8888);
            frameToModelMatrix = ImageUtils.getTransformationMatrix(
                    frameWidth, frameHeight,
                    modelInputSize.a, modelInputSize.b,
                    sensorOrientation, MAINTAIN_ASPECT);
            modelToFrameMatrix = new Matrix();
            frameToModelMatrix.invert(modelToFrameMatrix);
        } else {
            Log.w(TAG,"Cannot initialize detector with width or height of 0. Will try again on detector start.");
        }
    }

    /**
     * Closes any old detector, falls back to the bundled default if the selected model cannot be
     * found, and reloads that model's class filter. It returns false after a toast on any load
     * failure, leaving the detector null.
     */
    private boolean updateModel() {
        if (detector != null)
            detector.close();
        detector = null;
        String selectedModelName = ObjectDetectionManager.getCurrentModelPref();
        if(!TFLiteUtil.assetOrFileExists(pluginCtx.getAssets(), selectedModelName)) {
            selectedModelName = "VisDrone_yolov5n_w640_h640_SRCtrained.tflite";
            ObjectDetectionManager.setCurrentModelPref(selectedModelName);
            UASToolDropDownReceiver.toast( "Model reset to default");
        }
        // The key is the prefix plus the model name, so each model keeps its own filter set,
        // copied into a new HashSet here.
        filterClasses = new HashSet<>(prefs.getStringSet("uastool.pref_objectdetection_class_filter"+selectedModelName, new HashSet<String>()));
        try {
            detector = TFLiteUtil.getDetector(selectedModelName);
            detector.setUASItem(uasItem);
            // Stores the detector's input size in modelInputSize as a side effect, and falls back
            // to 0x0 only in the log.
            final int modelWidth = (modelInputSize = detector.getModelInputSize()) == null ? 0 : modelInputSize.a;
            final int modelHeight = modelInputSize == null ? 0 : modelInputSize.b;
            Log.d(TAG, "Detector = " + detector.getClass().getSimpleName() + " modelsize: " + modelWidth + "x" + modelHeight);
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Failed to initialize Detector", e);
            UASToolDropDownReceiver.toast("Detector could not be initialized. Bad model file or path: " + selectedModelName);
        } catch (final TFLiteException e) {
            Log.e(TAG, "Failed to initialize Detector", e);
            UASToolDropDownReceiver.toast("Detector could not be initialized. Invalid model file: "+ selectedModelName);
        } catch (final Throwable t) {
            Log.e(TAG, "Failed to initialize Detector", t );
            UASToolDropDownReceiver.toast("Detector could not be initialized. " + t.getLocalizedMessage() + " " + selectedModelName);
        }
        return false;
    }

    public void addDetectionListener(final DetectionListener listener) {
        detectionListeners.add(listener);
    }

    @Override
    public void detectionReturned(List<Detector.Recognition> recognitions) {
        draw(recognitions);
    }

    /**
     * If stop() leaves the state at STOPPING, the scheduler shutdown waits until process() sees
     * the disposed flag.
     */
    public void dispose() {
        disposed = true;
        stop();
        if (state == State.STOPPED)
            scheduler.shutdown();
        removeDetectionListener(this);
        if(overlayView != null)
            removeDetectionListener(overlayView);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * If no frame is ready and the process is not stopping, it starts the provider once and reads
     * again.
     */
    public Bitmap getBitmap() {
      Bitmap videoBitmap = bitmapProvider.getBitmap();
      if(videoBitmap != null || state == State.STOPPING)
          return videoBitmap;
      if(!bitmapProvider.start())
          return null;
      videoBitmap = bitmapProvider.getBitmap();
      return videoBitmap;
    }

    public DetectionList getDetectionList() {
        return detectionList;
    }
    public List<Detector.Recognition> getMappedRecognitionsList() {
        return mappedRecognitions;
    }
    public UASItem getUASItem(){
        return uasItem;
    }


    /**
     * True only once frame dimensions are known and a detector is loaded; scheduler ticks retry
     * updateDimensions until then.
     */
    public boolean isReady() {
        return frameHeight > 0 && frameWidth > 0 && detector != null;
    }
    public boolean isRunning() {
        return state == State.RUNNING;
    }
    public boolean isStopping() {
        return state == State.STOPPING;
    }

    /**
     * A model change restarts detection only while it is running. A filter change is applied only
     * when its key matches the current model.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        if (key == null)
            return;

        if ("uastool.pref_objectdetection_model".equals(key))
            restartIfRunning();

        if ("uastool.pref_objectdetection_max_error_streak".equals(key))
            maxErrorStreak = ObjectDetectionManager.getMaxErrorStreak();
        if (key.equals("uastool.pref_objectdetection_class_filter"+ObjectDetectionManager.getCurrentModelPref()))
            filterClasses = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    public void removeDetectionListener(final DetectionListener listener) {
        detectionListeners.remove(listener);
    }

    public void restartIfRunning() {
        if (state != State.RUNNING)
            return;
        restart();
    }

    /**
     * Each call starts a new thread; synchronized only serialises thread creation, not the
     * detection runs.
     */
    protected synchronized void runInBackground(final Runnable r) {
        Thread thread = new Thread(r, TAG);
        thread.start();
    }

    public void setUASItem(UASItem item) {
        uasItem = item;
        updateModel();
        updateDimensions();
    }

    /**
     * If detection is already running, this defers to restart(). A failed model load clears the
     * enabled preference and stops.
     */
    public void start() {
        errorStreak = 0;
        if (state == State.RUNNING) {
            restart();
            return;
        }
        if(!updateModel()) {
            ObjectDetectionManager.setEnabledPref(false);
            stop();
            return;
        }
        try {
            // The first tick comes after 500 ms, then each tick follows the previous one's end by
            // interval milliseconds.
            schedulerHandle = scheduler.scheduleWithFixedDelay( new Runnable() {
                @Override
                public void run() {
                    if(!isReady())
                        updateDimensions();
                    // A tick that is not ready still reaches process() unless the state is
                    // RUNNING, so a pending stop or restart is carried out even before dimensions
                    // are known.
                    if(!isReady() && state == State.RUNNING)
                        Log.w(TAG, "Detector is not ready");
                    else
                        process();
                }
            }, 500, interval, TimeUnit.MILLISECONDS);
            bitmapProvider.start();
            // The overlay calls back into the tracker to draw the tracked boxes on each redraw.
            overlayView.addCallback(new OverlayView.DrawCallback() {
                @Override
                public void drawCallback(final Canvas canvas, final Matrix modelToFrameMatrix) {
                    boxTracker.draw(canvas, modelToFrameMatrix);
                }
            });
            state = State.RUNNING;
        } catch (Exception e) {
            // Undoes the provider and the overlay callback so a failed start leaves nothing
            // attached.
            Log.e(TAG, "Error starting detection: ", e);
            overlayView.clearCallbacks();
            bitmapProvider.shutdown();
            state  = State.STOPPED;
        }
    }

    /**
     * Clears the overlay, provider and tracker at once, even when already stopped; cancelling the
     * schedule and closing the detector wait for the next tick.
     */
    public void stop() {
        overlayView.clearCallbacks();
        bitmapProvider.shutdown();
        boxTracker.dispose();
        if(state == State.STOPPED)
            return;
        state = State.STOPPING;
        Log.d(TAG,"stopping...");
    }

    /**
     * The running task keeps its old delay; the new value takes effect only when start() schedules
     * again.
     */
    public void updateInterval(long newInterval ) {
        interval = newInterval;
    }

    enum State {
        STOPPED,
        RUNNING,
        STOPPING,
        RESTARTING
    }
}
