/*
 * Routes short and long presses on detection boxes to a DetectionFunctionHandler and picks each
 * press's action from two string preferences that default to NO ACTION. The constructor registers
 * for preference changes and then replays both keys by hand, so both actions are set before any
 * press arrives; destroy unregisters. isHit claims a touch only when object detection is enabled
 * and a recognition lies under the touch.
 */
package com.galdetix.android.uastool.tflite.overlay;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import talvator.UASTool.TapFunctionOverlay;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;

/**
 * Handles short and long presses on object detection results shown in the
 * overlay, using the actions selected in the preferences.
 */
public class DetectionGestureHandler extends TapFunctionOverlay implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private String odTapFunction;
    private String odLongPressFunction;
    private final OverlayView overlayView;

    /**
     * Built over the same OverlayView, so both hit-test the same recognitions.
     */
    private final DetectionFunctionHandler detectionFunctionHandler;

    public DetectionGestureHandler(ArOverlayView olView,
            OverlayView odOverlay) {
        super(olView);
        this.overlayView = odOverlay;
        detectionFunctionHandler = new DetectionFunctionHandler(
                odOverlay, olView);

        SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Register first, then read each key once, since the listener fires only on later changes.
        onSharedPreferenceChanged(prefs,
                "uastool.pref_video_touch_object_detection_select");
        onSharedPreferenceChanged(prefs,
                "uastool.pref_video_touch_object_detection_long_press");
    }

    @Override
    public void destroy() {
        super.destroy();
        UASToolDropDownReceiver.getPrefs()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public String getLongPressFunction() {
        return odLongPressFunction;
    }

    @Override
    public String getShortPressFunction() {
        return odTapFunction;
    }

    @Override
    public boolean handleLongPress(MotionEvent motionEvent) {

        return handleTap(motionEvent, odLongPressFunction);
    }

    @Override
    public boolean handleShortPress(MotionEvent motionEvent) {

        return handleTap(motionEvent, odTapFunction);
    }

    @Override
    public boolean handleTap(MotionEvent motionEvent,
            String action) {
        // The base handler runs first, but its result is ignored; the return value comes from the
        // detection handler alone.
        super.handleTap(motionEvent, action);
        return detectionFunctionHandler.handleTap(motionEvent, action);
    }

    @Override
    public boolean isHit(MotionEvent event) {

        // With detection turned off the overlay never claims a touch, whatever boxes remain in the
        // view.
        if (!ObjectDetectionManager.getEnabledPref()) {
            return false;
        }

        return overlayView.getTappedRecognition(event.getX(),
                event.getY()) != null;
    }

    /**
     * Detect changes in the shared preferences
     *
     * @param sharedPreferences See base javadoc
     * @param s See base javadoc
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences,
            @Nullable String s) {
        super.onSharedPreferenceChanged(sharedPreferences, s);

        // A null key matches neither preference and leaves both actions unchanged, though the base
        // still receives it.
        if (s != null) {

            if (s.equals("uastool.pref_video_touch_object_detection_select")) {
                odTapFunction = sharedPreferences.getString(s,
                        "NO ACTION");
            }

            if (s.equals("uastool.pref_video_touch_object_detection_long_press")) {
                odLongPressFunction = sharedPreferences.getString(s,
                        "NO ACTION");
            }

        }
    }
}
