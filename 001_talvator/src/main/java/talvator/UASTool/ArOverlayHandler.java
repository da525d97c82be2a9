package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.quickbar.QuickBarActions;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.CameraController;
import com.galdetix.math.PointD;

/**
 * Carries out the function a tap on the video is set to, at the ground point under the tap:
 * "FLY TO", "PAN TO", "ROI", "PITCH YAW" / "SNAP GIMBAL" (point the camera there) and "DROP POI".
 * Subclasses add functions for what lies under the tap (map items, detections).
 */
public class ArOverlayHandler {

    protected final ArOverlayView arOverlayView;

    public ArOverlayHandler(ArOverlayView view) {
        this.arOverlayView = view;
    }

    /** Runs function at the tap; false when the function is not one of these or cannot run. */
    public boolean handleTap(MotionEvent m, String function) {
        if (m == null || function == null)
            return false;
        switch (function) {
            case "FLY TO":
                return flyTo(m);
            case "PAN TO":
                return panTo(m);
            case "ROI":
                return regionOfInterest(m);
            case "PITCH YAW":
            case "SNAP GIMBAL":
                return pointCamera(m);
            case "DROP POI":
                return dropPOI(m);
            default:
                return false;
        }
    }

    /** The ground point under the tap, or null without a footprint. */
    protected GeoPoint groundPoint(MotionEvent m) {
        GeoPoint p = arOverlayView.screenToGeo(new PointD(m.getX(), m.getY()));
        return p != null && p.isValid() ? p : null;
    }

    protected boolean flyTo(MotionEvent m) {
        UASItem uas = arOverlayView.getSelectedUASItem();
        GeoPoint p = groundPoint(m);
        if (uas == null || p == null)
            return false;
        QuickBarActions.goToLocation(p, uas);
        return true;
    }

    protected boolean panTo(MotionEvent m) {
        GeoPoint p = groundPoint(m);
        if (p == null)
            return false;
        CameraController.c.a(MapView.getMapView().getRenderer3(), p, true);
        return true;
    }

    protected boolean regionOfInterest(MotionEvent m) {
        return pointCamera(m);
    }

    /** Points the item's camera at the ground point under the tap. */
    protected boolean pointCamera(MotionEvent m) {
        UASItem uas = arOverlayView.getSelectedUASItem();
        GeoPoint p = groundPoint(m);
        if (uas == null || p == null)
            return false;
        uas.sendROI(p);
        return true;
    }

    /** Makes the ground point under the tap the item's target. */
    protected boolean dropPOI(MotionEvent m) {
        UASItem uas = arOverlayView.getSelectedUASItem();
        GeoPoint p = groundPoint(m);
        if (uas == null || p == null) {
            UASToolDropDownReceiver.showToast("Cannot drop POI: no ground point under the tap");
            return false;
        }
        uas.setTargetPoint(p);
        return true;
    }
}
