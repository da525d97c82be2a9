package com.galdetix.android.uastool.tflite;

import android.content.SharedPreferences;

import talvator.UASTool.VideoUtil;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.log.Log;

/**
 * Manages Object Detection (TensorFlow Lite detection) processes
 * for the Operator Control and Observer Control fragments.
 */
public class ObjectDetectionManager
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = "TFLITE/" + ObjectDetectionManager.class.getSimpleName();

    private ObjectDetectionProcess operatorDetector = null;
    private ObjectDetectionProcess observerDetector = null;
    private ObjectDetectionProcess activeDetector   = null;

    private boolean enabled = false;
    private long interval;

    public ObjectDetectionManager() {
        // Detection always starts switched off when a manager is created, whatever was stored
        // before.
        setEnabledPref(false);  // clear saved "switch" state
        this.interval = getIntervalPref();
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    public void detectInBackground() {
        // A null item lets the operator detector fall back to the currently selected UAS item.
        detectOnOperator(null);
    }

    public void detectOnObserver(UASItem uasItem) {
        // Only one detector runs at a time, so the other one is stopped before this one starts.
        stopDetector(this.operatorDetector);
        startDetector(this.observerDetector, uasItem);
    }

    public void detectOnOperator(UASItem uasItem) {
        stopDetector(this.observerDetector);
        startDetector(this.operatorDetector, uasItem);
    }

    public void dispose() {
        disposeDetectors();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void disposeDetectors() {
        stopDetector(this.operatorDetector);
        stopDetector(this.observerDetector);
        if (this.operatorDetector != null)
            this.operatorDetector.dispose();
        if (this.observerDetector != null)
            this.observerDetector.dispose();
    }

    public ObjectDetectionProcess getActiveDetector() {
        return this.activeDetector;
    }

    public void initOperatorDetector(ControlFragment controlFragment) {
        // Without a detection overlay no operator detector is built, and any existing one is kept.
        if (controlFragment == null || controlFragment.getDetectionOverlay() == null)
            return;

        // Stop and dispose the old detector first so two operator detectors never run together.
        boolean wasActive = this.operatorDetector != null && this.activeDetector == this.operatorDetector;
        if (this.operatorDetector != null) {
            this.operatorDetector.stop();
            this.operatorDetector.dispose();
        }
        this.operatorDetector = new ObjectDetectionProcess(controlFragment, this.interval, VideoUtil.createVideoConsumer());
        if (wasActive)
            startDetector(this.operatorDetector, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key reaches this listener when preferences are cleared, and switching on null
        // would throw.
        if (key == null)
            return;
        switch (key)
        {
            case "uastool.pref_ui_detection_on":
                this.enabled = getEnabledPref();
                updateEnabled(this.operatorDetector);
                updateEnabled(this.observerDetector);
                break;
            // Model and processor changes fall through to the interval path, which restarts
            // running detectors when detection is on.
            case "uastool.pref_objectdetection_model":
            case "uastool.pref_objectdetection_processor":
            case "uastool.pref_objectdetection_interval":
                this.interval = getIntervalPref();
                updateInterval(this.operatorDetector);
                updateInterval(this.observerDetector);
                break;
            case "uastool.pref_objectdetection_resolution":
                // no action on resolution changes
                break;
        }
    }

    public void restartDetection() {
        if (this.activeDetector == null)
            return;
        this.activeDetector.restartIfRunning();
    }

    /**
     * Starts the provided detector, setting it as the manager's active detector.
     *
     * If the provided UAS Item for detection is null and the detector is the
     * operator detector, the detection will be attempted on the currently
     * selected UAS Item.
     *
     * @param detector  the detector to run; Operator or Observer
     * @param uasItem   the UAS Item for the detection image
     *
     * @see ObjectDetectionProcess#start()
     * @see #stopDetector(ObjectDetectionProcess)
     */
    private void startDetector(ObjectDetectionProcess detector, UASItem uasItem) {
        if (detector == null)
            return;
        // The active detector is recorded even when detection is off, so turning the switch on
        // later starts this one.
        this.activeDetector = detector;

        // update the interval on start
        this.interval = getIntervalPref();

        if (!this.enabled)
            return;

        // if not provided a UAS Item and uas item isn't already set &&
        // it is the operator detector w/ selected uas item, try to get it
        if (uasItem == null && detector.getUASItem() == null && detector == this.operatorDetector) {
            // This cast assumes the operator control fragment is a UASToolScreen.
            UASToolScreen ocf =
                    (UASToolScreen) UASToolDropDownReceiver.getInstance()
                            .getFragmentPager().getOperatorControlFragment();
            uasItem = ocf.getSelectedUASItem();
        }

        if (uasItem != null)
            detector.setUASItem(uasItem);

        if (!detector.isRunning())
            detector.start();
    }

    /**
     * Stops the provided detector if it is non-null and running.
     *
     * @param detector the detector to stop
     */
    private void stopDetector(ObjectDetectionProcess detector) {
        if (detector == null)
            return;
        if (detector.isRunning())
            detector.stop();
    }

    /**
     * Updates the provided detector based on the manager's current enabled state.
     *
     * @param detector the detector to update
     */
    private void updateEnabled(ObjectDetectionProcess detector) {
        if (detector == null)
            return;

        // When enabled, only the active detector is started; the other one stays stopped.
        if (!this.enabled)
            stopDetector(detector);
        else if (detector == this.activeDetector)
            startDetector(detector, null);
    }

    /**
     * Updates the provided detector based on the manager's current detection interval.
     *
     * @param detector the detector to update
     */
    private void updateInterval(ObjectDetectionProcess detector) {
        if (detector == null)
            return;

        // The new interval is stored even while disabled, so it applies on the next start.
        detector.updateInterval(this.interval);

        if (!this.enabled)
            return;

        detector.restartIfRunning();
    }

    public static String getCurrentModelPref() {
        return UASToolDropDownReceiver.getSharedPrefs()
                .getString("uastool.pref_objectdetection_model" ,
                        "VisDrone_yolov5n_w640_h640_SRCtrained.tflite");
    }

    public static String getCurrentProcessorPref() {
        return UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_objectdetection_processor", "CPU");
    }

    public static boolean getEnabledPref() {
        return UASToolDropDownReceiver.getSharedPrefs()
                .getBoolean("uastool.pref_ui_detection_on", PrefDefaults.DETECTION_ON);
    }

    private long getIntervalPref() {
        String intervalStr =
                UASToolDropDownReceiver.getSharedPrefs()
                        .getString("uastool.pref_objectdetection_interval", Long.toString(250));

        // Fallback used when the stored text is not a number; a toast reports the bad value.
        long interval = 250;    // default
        try {
            // The value is parsed as a double and truncated, so "250.9" gives 250.
            interval = (long)(Double.parseDouble(intervalStr));
        } catch (Exception e) {
            Log.w(TAG, "Invalid Object Detection update interval: " + intervalStr, e);
            UASToolDropDownReceiver.toast("Invalid Object Detection update interval: " + intervalStr);
        }
        return interval;
    }

    /**
     * Falls back to 10 if the stored value cannot be read as an int.
     */
    public static int getMaxErrorStreak() {
        int maxErrorStreak = 10;
        try {
            SharedPreferences uastoolPrefs = UASToolDropDownReceiver.getSharedPrefs();
            maxErrorStreak = uastoolPrefs.getInt("uastool.pref_objectdetection_max_error_streak", 10);
        } catch (Exception e) {
            Log.w(TAG, "Invalid Object Detection Max Error Streak", e);
            UASToolDropDownReceiver.toast("Invalid Object Detection Max Error Streak " );
        }
        return maxErrorStreak;
    }

    public static void setEnabledPref(boolean enabled) {
        // apply() writes in the background and notifies registered listeners, including this
        // manager.
        UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_detection_on", enabled).apply();
    }

    public static void setCurrentModelPref(String modelName) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_objectdetection_model" , modelName).apply();
    }
}
