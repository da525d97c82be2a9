package talvator.UASTool;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Handles the video's pinch gestures while the touch-zoom preference names its mode ("DIGITAL
 * ZOOM", "GIMBAL ZOOM"): handleTouch feeds a ScaleGestureDetector whose callbacks subclasses
 * override.
 */
public abstract class ModeHandler implements ScaleGestureDetector.OnScaleGestureListener {

    private final String mode;
    private ScaleGestureDetector detector;

    protected ModeHandler(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /** Passes the touch to the pinch detector; true while a pinch is going on. */
    public boolean handleTouch(MotionEvent event) {
        if (detector == null)
            detector = new ScaleGestureDetector(UASToolDropDownReceiver.getInstance().getPluginContext(), this);
        detector.onTouchEvent(event);
        return isInProgress();
    }

    /** A gesture of this mode is going on. */
    public boolean isActive() {
        return detector != null && detector.isInProgress();
    }

    /** Waiting for the rest of a gesture (touches of other handlers are held back meanwhile). */
    public boolean isWaiting() {
        return false;
    }

    public boolean isInProgress() {
        return isActive();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
