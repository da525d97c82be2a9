package com.galdetix.android.uastool.tflite.tracking;

import android.graphics.Bitmap;
import android.graphics.RectF;

import talvator.UASTool.FieldOfView;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.android.uastool.tflite.detector.Detector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The geolocated detections of one detection process, newest last, and the mapshot markers made
 * from them. Only the last MAX_DETECTIONS are kept.
 */
public class DetectionList {

    private static final String TAG = "TFLITE/DetectionList";

    static final int MAX_DETECTIONS = 500;

    private final List<Detection> detections = new ArrayList<>();

    /**
     * Records a recognition whose box centre fell on the ground at point. A null or invalid point
     * records nothing and returns null. The frame is not kept: the detection process recycles it
     * once every listener has run.
     */
    public synchronized Detection add(GeoPoint point, Detector.Recognition recognition,
            Bitmap frame, UASItem uasItem) {
        if (point == null || !point.isValid() || recognition == null)
            return null;
        Detection detection = new Detection();
        detection.point = point;
        detection.recognition = recognition;
        if (detections.size() >= MAX_DETECTIONS)
            detections.remove(0);
        detections.add(detection);
        return detection;
    }

    /**
     * Saves the frame (with the box already drawn on it) as a JPEG under attachments/<uid>/ and
     * drops an image marker at the detection's point that carries the detection as metadata:
     * class, confidence, box, the aircraft and, when known, the corners of the camera footprint.
     */
    public void dropMapshotMarker(Detection detection, Bitmap bitmap, UASItem uasItem) {
        final String uid = UUID.randomUUID().toString();
        final Detector.Recognition recognition = detection.recognition;
        final String title = String.format(Locale.US, "%s %.0f%%",
                recognition.getTitle(), recognition.getConfidence() * 100);

        final File dir = new File(FileSystemUtils.getItem("attachments"), uid);
        final File image = new File(dir, "mapshot_" + uid + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            UASToolDropDownReceiver.showToast("Unable to mapshot: cannot create " + dir);
            return;
        }
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write mapshot", e);
            UASToolDropDownReceiver.showToast("Unable to mapshot: " + e.getMessage());
            return;
        }

        final ar marker = new ar(new GeoPoint(detection.point), uid);
        marker.setType("b-i-x-i");
        marker.setTitle(title);
        marker.setMetaString("callsign", title);
        marker.setMetaString("imageFile", image.getAbsolutePath());
        marker.setMetaString("detectionClass", recognition.getTitle());
        marker.setMetaDouble("detectionConfidence", recognition.getConfidence());
        final RectF box = recognition.getLocation();
        marker.setMetaString("detectionBox", String.format(Locale.US, "%.1f,%.1f,%.1f,%.1f",
                box.left, box.top, box.right, box.bottom));
        marker.setMetaLong("detectionTime", detection.timestamp);
        marker.setMetaInteger("frameWidth", bitmap.getWidth());
        marker.setMetaInteger("frameHeight", bitmap.getHeight());
        if (uasItem != null)
            marker.setMetaString("uasCallsign", uasItem.getCallsign());
        final FieldOfView fov = detection.fieldOfView;
        if (fov != null && fov.isValid()) {
            StringBuilder corners = new StringBuilder();
            for (GeoPoint corner : fov.getCorners()) {
                if (corners.length() > 0)
                    corners.append(';');
                corners.append(String.format(Locale.US, "%.7f,%.7f",
                        corner.getLatitude(), corner.getLongitude()));
            }
            marker.setMetaString("fovCorners", corners.toString());
        }
        marker.setMetaBoolean("removable", true);

        final MapView mapView = MapView.getMapView();
        if (mapView == null) {
            UASToolDropDownReceiver.showToast("Unable to mapshot: no map");
            return;
        }
        MapGroup group = mapView.getRootGroup().findGroup("UAS");
        if (group == null)
            group = mapView.getRootGroup();
        group.addItem(marker);
        marker.persist(mapView.getMapEventDispatcher(), null, getClass());
        UASToolDropDownReceiver.showToast("Dropped mapshot " + title);
    }
}
