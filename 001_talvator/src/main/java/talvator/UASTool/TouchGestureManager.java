/*
 * Routes touches on the video overlay. Each event first goes to the mode handler whose mode equals
 * the gesture mode preference, and is swallowed while that handler is active or waiting. Otherwise
 * a GestureDetector maps it to tap, long-press, double-tap or scroll callbacks. Each tap goes to
 * the first touch handler that is hit and whose function for that gesture is not "NO ACTION".
 * Scrolls drive the drag handler and set a dragging flag, which onTouch clears on up or cancel.
 * The mode is read at construction and refreshed on preference changes. destroy releases the
 * handlers and unregisters the listener.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.tflite.overlay.DetectionGestureHandler;

import java.util.ArrayList;
import java.util.List;

public class TouchGestureManager implements
        View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private final String logTag = "GestureControlManager";

    // Reference to the parent ControlFragment.
    private final ControlFragment controlFragment;

    private final ArOverlayView overlayView; // Single overlay instance

    // For view click and drag
    private final VideoGestureHandler dragHandler; // Drag handler for pan and scroll
    /**
     * Set by the first scroll of a gesture and cleared in onTouch on up or cancel. While it is
     * true, long presses are ignored and onTouch reports events as consumed.
     */
    private boolean dragging = false;

    // SharedPreferences
    private final SharedPreferences preferences;

    // Gesture Detector
    private final GestureDetector gestureDetector;

    /**
     * Searched in insertion order, so the overlay handler wins over the detection and drag
     * handlers when several are hit.
     */
    private final List<TapFunctionOverlay> touchHandlers; // List of gesture detectors and overlays.

    /**
     * Only the first handler whose getMode equals gestureMode is ever used.
     */
    private final List<ModeHandler> modeHandlers;

    // Preference-based controls
    private String gestureMode;
    private boolean suppressGestures = false;


    public TouchGestureManager(ControlFragment controlFragment, ArOverlayView overlayView) {

        this.controlFragment        = controlFragment;
        this.overlayView            = overlayView;
        // The same instance is also added to touchHandlers, so it receives both drag and tap
        // callbacks.
        this.dragHandler            = new VideoGestureHandler(overlayView);
        this.preferences            = UASToolDropDownReceiver.getSharedPrefs();
        UiPrefManager.addListener(this);
        this.gestureDetector        = createGestureDetector();
        this.touchHandlers          = new ArrayList<>();
        initTouchHandlers();
        this.modeHandlers           = new ArrayList<>();
        initModeHandlers();

        // Reads the gesture mode right away; without this, gestureMode stays null until a change
        // notification arrives.
        this.onSharedPreferenceChanged(preferences, "uastool.pref_video_touch_zoom");
    }

    private GestureDetector createGestureDetector() {
        return new GestureDetector(overlayView.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true; // Always consume the initial ACTION_DOWN
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                for (TapFunctionOverlay touchHandler : touchHandlers) {
                    if (touchHandler.isHit(e) && !touchHandler.getShortPressFunction().equals("NO ACTION")) {
                        return touchHandler.handleShortPress(e);
                    }
                }
                return false;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                // A long press during a drag, or while the active mode handler is busy, is
                // dropped.
                if (dragging || isActiveHandlerBusy()) return;

                for (TapFunctionOverlay touchHandler : touchHandlers) {
                    if (touchHandler.isHit(e) && !touchHandler.getLongPressFunction().equals("NO ACTION")) {
                        touchHandler.handleLongPress(e);
                        return;
                    }
                }

            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (suppressGestures) return false;

                for (TapFunctionOverlay touchHandler : touchHandlers) {
                    if (touchHandler.isHit(e) && !touchHandler.getDoubleTapFunction().equals("NO ACTION")) {
                        return touchHandler.handleDoubleTap(e);
                    }
                }
                return false;

            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (suppressGestures) return false;

                // The first scroll starts the drag at e1, the gesture's down event; later scrolls
                // pass e2, the current move event.
                if (!dragging) {
                    dragHandler.handleDrag(e1);
                    dragging = true;
                } else {
                    dragHandler.handleDrag(e2);
                }
                return true;
            }

        });
    }

    private void initModeHandlers() {
        modeHandlers.add(new ControlModeHandler(controlFragment));
        modeHandlers.add(new GimbalZoomHandler(overlayView));
    }

    private void initTouchHandlers() {
        touchHandlers.add(new OverlayGestureHandler(overlayView));
        touchHandlers.add(new DetectionGestureHandler(overlayView, controlFragment.getDetectionOverlay()));
        touchHandlers.add(dragHandler);
    }

    private boolean dispatchToModeHandler(MotionEvent e) {
        for (ModeHandler h : modeHandlers) {
            if (h.getMode().equals(gestureMode)) {
                // The matching handler's result decides alone; later handlers are not tried even
                // when it returns false.
                return h.handleTouch(e);
            }
        }
        return false;
    }

    private boolean isActiveHandlerBusy() {
        for (ModeHandler h : modeHandlers) {
            if (h.getMode().equals(gestureMode)) {
                return h.isActive() || h.isWaiting();
            }
        }
        return false;
    }

    /**
     * Afterwards both handler lists are empty, so later touches reach no mode or tap handler.
     */
    public void destroy() {
        for (TapFunctionOverlay gestureDetector : touchHandlers) {
            gestureDetector.destroy();
        }
        touchHandlers.clear();
        modeHandlers.clear();
        UiPrefManager.removeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences p, @Nullable String key) {
            // A null key carries no preference name to match, so it is ignored.
            if (key == null) {
                return;
            }
            if (key.equals("uastool.pref_video_touch_zoom")) {
                // The value is taken from UiPrefManager, not from the passed preferences.
                gestureMode = UiPrefManager.videoTouchZoom;
            }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A mode handler that takes the event, or that is still active or waiting, keeps it from
        // the gesture detector entirely.
        if (dispatchToModeHandler(event)) return true;
        if (isActiveHandlerBusy()) return true;

        boolean consumed = gestureDetector.onTouchEvent(event);

        // When the detector does not consume the up or cancel event, the drag is finished here and
        // the flag is cleared.
        if (!consumed && dragging && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            consumed = dragHandler.handleDrag(event);
            dragging = false;
        }

        // While a drag is in progress, every event is reported as handled even when neither the
        // detector nor the drag handler consumed it.
        return consumed || dragging;
    }
}
