package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;

/**
 * Taps on the map items drawn over the video: the first in line when a tap lands on an item, it
 * runs the item functions of the tap preferences ("OPEN RADIAL MENU", "FOLLOW", "PAN TO" ...).
 */
public class OverlayGestureHandler extends TapFunctionOverlay {

    private final ArOverlayView overlayView;
    private final ArOverlayActionHandler actions;

    public OverlayGestureHandler(ArOverlayView view) {
        super(view);
        this.overlayView = view;
        this.actions = new ArOverlayActionHandler(view);
    }

    @Override
    public boolean isHit(MotionEvent event) {
        return overlayView.getItemAt(event) != null;
    }

    @Override
    public String getShortPressFunction() {
        return UiPrefManager.videoTouchShortPress;
    }

    @Override
    public String getLongPressFunction() {
        return UiPrefManager.videoTouchLongPress;
    }

    @Override
    public String getDoubleTapFunction() {
        return UiPrefManager.videoTouchDoubleTap;
    }

    @Override
    public boolean handleShortPress(MotionEvent event) {
        return handleTap(event, getShortPressFunction());
    }

    @Override
    public boolean handleLongPress(MotionEvent event) {
        return handleTap(event, getLongPressFunction());
    }

    @Override
    public boolean handleDoubleTap(MotionEvent event) {
        return handleTap(event, getDoubleTapFunction());
    }

    @Override
    public boolean handleTap(MotionEvent event, String function) {
        super.handleTap(event, function);
        return actions.handleTap(event, function);
    }
}
