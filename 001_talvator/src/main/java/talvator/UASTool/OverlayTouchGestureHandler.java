package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

/**
 * "SLEW TO POINT" drag: where the finger is lifted, the camera is pointed at the ground point under
 * it (the drag itself only follows the finger).
 */
public class OverlayTouchGestureHandler extends ArOverlayTouchHandler {

    public OverlayTouchGestureHandler(ArOverlayView view) {
        super(view, "SLEW TO POINT");
    }

    @Override
    protected boolean onPress(MotionEvent event) {
        return overlayView.hasFourCorners();
    }

    @Override
    protected boolean onDrag(MotionEvent event) {
        return overlayView.hasFourCorners();
    }

    @Override
    protected boolean onLift(MotionEvent event) {
        UASItem item = overlayView.getSelectedUASItem();
        if (item == null || event.getActionMasked() != MotionEvent.ACTION_UP)
            return false;
        GeoPoint p = overlayView.dragScreenToGeo(new PointD(event.getX(), event.getY()));
        if (p == null || !p.isValid())
            return false;
        item.sendROI(p);
        return true;
    }
}
