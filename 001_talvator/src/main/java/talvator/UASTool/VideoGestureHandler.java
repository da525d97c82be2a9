/*
 * Routes touch gestures on the AR video overlay according to the user's UI preferences. Drags go
 * to the first registered handler whose function matches the current drag preference. Taps, long
 * presses and double taps run the base tap handling and then the overlay tap handler. The
 * constructor registers this object and every handler as preference listeners, and destroy must be
 * called to unregister them.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.gesture_control.MeasureLineGestureHandler;

import java.util.ArrayList;

public class VideoGestureHandler extends TapFunctionOverlay implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "VideoGestureHandler";

    /**
     * Order matters, because handleDrag uses the first handler whose function matches, so earlier
     * entries take precedence.
     */
    private final ArrayList<ArOverlayTouchHandler> handlers;
    private final ArOverlayView overlayView;

    private final ArOverlayHandler tapHandler;

    public VideoGestureHandler(ArOverlayView view) {
        super(view);
        overlayView = view;
        tapHandler = new ArOverlayHandler(overlayView);

        handlers = new ArrayList<>();
        registerHandlers();
        UiPrefManager.addListener(this);
    }

    private void registerHandlers() {
        // custom handlers (drag etc) go here
        handlers.add(new MeasureLineGestureHandler(overlayView));
        handlers.add(new OverlayDragHandler(overlayView));
        handlers.add(new OverlayTouchGestureHandler(overlayView));
        handlers.add(new GimbalStickController(overlayView));
        handlers.add(new DropPoiDragHandler(overlayView));

        // register all handlers with listeners
        for (ArOverlayTouchHandler handler : handlers) {
            // Each handler listens on its own so it can react to preference changes; destroy
            // removes this same set.
            UiPrefManager.addListener(handler);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removal mirrors the constructor's registrations, so no listener is left behind once the
        // overlay is gone.
        UiPrefManager.removeListener(this);
        // remove all handler listeners
        for (ArOverlayTouchHandler handler : handlers) {
            UiPrefManager.removeListener(handler);
        }
    }

    @Override
    public String getDoubleTapFunction() {
        return UiPrefManager.videoTouchDoubleTap;
    }

    @Override
    public String getDragFunction() {
        return UiPrefManager.videoTouchDrag;
    }

    @Override
    public String getLongPressFunction() {
        return UiPrefManager.videoTouchLongPress;
    }

    @Override
    public String getShortPressFunction() {
        return UiPrefManager.videoTouchShortPress;
    }

    @Override
    public boolean handleDoubleTap(MotionEvent event) {
        return handleTap(event, UiPrefManager.videoTouchDoubleTap);
    }

    @Override
    public boolean handleDrag(MotionEvent event) {
        // Without a view the drag is reported as not consumed.
        if (overlayView == null) {
            return false;
        }

        // the first handler bound to the current drag function consumes the event
        for (ArOverlayTouchHandler handler : handlers) {
            // Once a handler matches, its result is returned as is, and later handlers are never
            // tried even if it returns false.
            if (handler.getFunction().equals(UiPrefManager.videoTouchDrag)) {
                return handler.handle(event);
            }
        }
        return false;
    }

    @Override
    public boolean handleLongPress(MotionEvent event) {
        return handleTap(event, UiPrefManager.videoTouchLongPress);
    }

    @Override
    public boolean handleShortPress(MotionEvent event) {
        return handleTap(event, UiPrefManager.videoTouchShortPress);
    }

    @Override
    public boolean handleTap(MotionEvent event, String function) {
        // Base tap handling always runs first, but only the overlay tap handler's result is
        // returned.
        super.handleTap(event, function);
        return this.tapHandler.handleTap(event, function);
    }

    @Override
    public boolean isHit(MotionEvent event) {
        //hit == true means it intercepts all touch events
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s) {
        // Only defers to the base class; the gesture functions are read from UiPrefManager on
        // every event, so there is no local state to refresh.
        super.onSharedPreferenceChanged(sharedPreferences, s);
    }
}
