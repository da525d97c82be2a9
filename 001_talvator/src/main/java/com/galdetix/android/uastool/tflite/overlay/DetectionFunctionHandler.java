/*
 * Turns a tap on a detection box in the video overlay into an action: dropping a map marker,
 * making a mapshot, tracking, or panning the map. Each path first asks the OverlayView which
 * recognition lies under the touch point. It then converts the centre of that box to a map
 * position through the AR overlay view's screenToGeo. handleTap tries the base handler first and
 * runs its own action switch only when the base reports that it did not handle the tap. Failures
 * are shown to the user as toasts and a false return.
 */
package com.galdetix.android.uastool.tflite.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import talvator.UASTool.ArOverlayHandler;
import talvator.UASTool.FieldOfView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.q;
import com.galdetix.android.overlay.b;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.tflite.ObjectDetectionProcess;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tflite.tracking.Detection;
import com.galdetix.android.user.i;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.CameraController;
import com.galdetix.math.PointD;

import java.util.Locale;
import java.util.UUID;

public class DetectionFunctionHandler extends ArOverlayHandler {

    /**
     * Source of the recognitions that every handler here hit-tests; the gesture handler that
     * builds this object passes in the same view.
     */
    private final OverlayView overlayView;

    public DetectionFunctionHandler(OverlayView overlay,
            ArOverlayView arOverlayView) {
        super(arOverlayView);
        this.overlayView = overlay;
    }

    /**
     * Places a removable marker at the centre of the recognition's box; it returns false after a
     * toast when the point cannot be resolved or the builder gives no item.
     */
    private boolean dropODMarker(Detector.Recognition recognition) {
        RectF location = recognition.getLocation();

        GeoPoint point = arOverlayView.screenToGeo(new PointD(location.centerX(),
                location.centerY()));
        if (point == null) {
            UASToolDropDownReceiver.showToast(
                    "Problem dropping POI: Invalid Point");
            return false;
        }

        // The marker is built from a copy of the resolved point plus a fresh random UUID string on
        // each call.
        i.a builder = new i.a(new GeoPoint(point));
        builder.b(UUID.randomUUID().toString());
        builder.g(false);
        builder.a("a-u-G");
        ar item = builder.a();
        if (item == null) {
            UASToolDropDownReceiver.showToast("Unable to create marker");
            return false;
        }

        // The title joins the label and the confidence as a whole percent: label "car" with
        // confidence 0.874 gives 87.4, printed as "car 87%".
        String title = String.format(Locale.getDefault(), "%s %.0f%%",
                recognition.getTitle(), recognition.getConfidence() * 100);
        item.setTitle(title);

        item.setMetaBoolean("removable", true);
        item.persist(MapView.getMapView().getMapEventDispatcher(),
                null, getClass());
        // The marker goes into the overlay returned for the name "UAS"; when that returns null, a
        // new one is created and registered with the map overlay manager before the item is added.
        ak overlay = MapView.getMapView()
                .getRootGroup().c("UAS");
        if (overlay == null) {
            overlay = new q("UAS");
            MapView.getMapView().getMapOverlayManager().f(
                    new b(MapView.getMapView(),
                            overlay));
        }
        overlay.d(item);

        UASToolDropDownReceiver.showToast("Dropped POI " + title);
        return true;
    }

    private void trackODSelect(final Detector.Recognition recognition) {
        arOverlayView.trackRecognition(recognition);
    }

    /**
     * Records the recognition with its geo point and field of view, outlines its box on the active
     * detector's bitmap, and hands both to that detector's detection list; each missing piece
     * stops it with a toast and false.
     */
    protected boolean dropMapshotMarker(final Detector.Recognition recognition) {
        UASItem uasItem = arOverlayView.getSelectedUASItem();
        RectF location = recognition.getLocation();
        GeoPoint point = arOverlayView.screenToGeo(new PointD(location.centerX(),
                location.centerY()));

        if (point == null || !point.isValid()) {
            UASToolDropDownReceiver.showToast(
                    "Unable to mapshot: Invalid Point");
            return false;
        }

        Detection detection = new Detection();
        detection.point = point;
        detection.recognition = recognition;

        // With no selected UAS item the detection keeps no field of view; otherwise the computed
        // one is preferred, and the item's plain field of view is the fallback when that is null
        // or invalid.
        if (uasItem != null) {

            FieldOfView recognizedFOV = uasItem.getComputedFieldOfView();
            if (recognizedFOV == null || recognizedFOV.isInvalid()) {
                detection.fieldOfView = uasItem.getFieldOfView();
            } else {
                detection.fieldOfView = recognizedFOV;
            }
        }

        ObjectDetectionProcess detector = UASToolDropDownReceiver.getInstance()
                .getDetectionManager()
                .getActiveDetector();

        if (detector == null) {
            UASToolDropDownReceiver.showToast(
                    "Unable to mapshot: OD Process null");
            return false;
        }

        Bitmap bitmap = detector.getBitmap();
        if (bitmap == null) {
            UASToolDropDownReceiver.showToast(
                    "Unable to mapshot: bitmap null");
            return false;
        }

        // The box is drawn straight onto the bitmap the detector returned, as a 2 pixel red
        // outline, so that bitmap must be mutable for the Canvas to accept it.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        canvas.drawRect(recognition.getLocation(), paint);

        detector.getDetectionList().dropMapshotMarker(
                detection, bitmap, uasItem);
        return true;
    }

    @Override
    protected boolean dropPOI(MotionEvent event) {

        // A tap that hits no recognition drops nothing and reports failure.
        Detector.Recognition recognition = overlayView.getTappedRecognition(
                event.getX(),
                event.getY());

        if (recognition != null) {

            return dropODMarker(recognition);
        } else {
            UASToolDropDownReceiver.showToast("Unable to drop OD Marker");
            return false;
        }

    }

    @Override
    public boolean handleTap(MotionEvent motionEvent,
            String action) {
        boolean ret = false;

        // The action switch runs only when the base handler declines the tap.
        if (!super.handleTap(motionEvent, action)) {

            Detector.Recognition recognition = overlayView.getTappedRecognition(
                    motionEvent.getX(),
                    motionEvent.getY());

            // Unknown action strings match no case and leave ret false; POI TRACK always reports
            // the tap as handled.
            switch (action) {
                case "NO ACTION":
                    ret = false;
                    break;
                case "OD MAPSHOT":
                    ret = dropMapshotMarker(recognition);
                    break;
                case "POI TRACK":
                    trackODSelect(recognition);
                    ret = true;
                    break;
            }
        }
        return ret;
    }

    @Override
    protected boolean panTo(MotionEvent motionEvent) {

        Detector.Recognition recognition = overlayView.getTappedRecognition(
                motionEvent.getX(),
                motionEvent.getY());

        if (recognition != null) {
            // With the mini map preference off, a hidden map is shown first so the pan can be
            // seen.
            if (!UASToolDropDownReceiver.getPrefs()
                    .getBoolean("uastool.pref_ui_mini_map_on",
                            PrefDefaults.UI_MINI_MAP_ON)) {

                if (UASToolDropDownReceiver.getInstance().isMapHidden()) {
                    UASToolDropDownReceiver.getInstance().showMap();
                }
            }

            RectF location = recognition.getLocation();
            GeoPoint point = arOverlayView.screenToGeo(new PointD(location.centerX(),
                    location.centerY()));
            if (point == null) {
                return false;
            }
            // An invalid point only gives a toast, while a null point returns false without
            // reaching the base pan.
            if (point.isValid()) {
                CameraController.c.a(MapView.getMapView().getRenderer3(),
                        point,
                        true);
            } else {
                UASToolDropDownReceiver.showToast("Unable to pan to invalid point");
            }

        }
        // In every other case the result comes from the base pan handler.
        return super.panTo(motionEvent);
    }
}
