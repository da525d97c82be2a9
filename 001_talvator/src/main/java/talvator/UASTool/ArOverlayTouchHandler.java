package talvator.UASTool;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;

/**
 * One drag function on the video ("MEASURE LINE", "GIMBAL STICK", "DROP POI" ...). handle() routes
 * a touch by its action: down to onPress (then onTouchDown, onTap), move to onDrag (then
 * onTouchMove), up or cancel to onLift (then onRelease, onTouchUp). A subclass overrides the hooks
 * it needs; each default passes on to the next name.
 */
public abstract class ArOverlayTouchHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected final ArOverlayView overlayView;
    /** Same view as overlayView. */
    protected final ArOverlayView view;
    private final String function;

    protected ArOverlayTouchHandler(ArOverlayView view, String function) {
        this.overlayView = view;
        this.view = view;
        this.function = function;
    }

    /** The drag function this handler carries out. */
    public String getFunction() {
        return function;
    }

    public boolean handle(MotionEvent event) {
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onPress(event);
            case MotionEvent.ACTION_MOVE:
                return onDrag(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onLift(event);
            default:
                return false;
        }
    }

    protected boolean onPress(MotionEvent event) {
        return onTouchDown(event);
    }

    protected boolean onTouchDown(MotionEvent event) {
        return onTap(event);
    }

    protected boolean onTap(MotionEvent event) {
        return false;
    }

    protected boolean onDrag(MotionEvent event) {
        return onTouchMove(event);
    }

    protected boolean onTouchMove(MotionEvent event) {
        return false;
    }

    protected boolean onLift(MotionEvent event) {
        return onRelease(event);
    }

    protected boolean onRelease(MotionEvent event) {
        return onTouchUp(event);
    }

    protected boolean onTouchUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    protected static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
