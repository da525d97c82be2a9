package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;

/**
 * "PITCH YAW" drag: moves the gimbal at a rate set by how far the finger is from where it went
 * down (a full view width or height is full rate); lifting stops it.
 */
public class OverlayDragHandler extends ArOverlayTouchHandler {

    private float startX, startY;

    public OverlayDragHandler(ArOverlayView view) {
        super(view, "PITCH YAW");
    }

    @Override
    protected boolean onPress(MotionEvent event) {
        startX = event.getX();
        startY = event.getY();
        return overlayView.getSelectedUASItem() != null;
    }

    @Override
    protected boolean onDrag(MotionEvent event) {
        UASItem item = overlayView.getSelectedUASItem();
        if (item == null || overlayView.getWidth() == 0 || overlayView.getHeight() == 0)
            return false;
        float x = clamp((event.getX() - startX) / overlayView.getWidth());
        float y = clamp((event.getY() - startY) / overlayView.getHeight());
        item.moveGimbal(x, y, GimbalStickWidget.StickAction.START);
        return true;
    }

    @Override
    protected boolean onLift(MotionEvent event) {
        UASItem item = overlayView.getSelectedUASItem();
        if (item == null)
            return false;
        item.moveGimbal(0, 0, GimbalStickWidget.StickAction.STOP);
        return true;
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }
}
