package com.galdetix.android.uastool.pagers.video_ui.ar_overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import talvator.UASTool.DynamicRabTool;
import talvator.UASTool.FieldOfView;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Augmented-reality layer over the video. It maps between screen points and the ground through
 * the camera's footprint (the four corners of a FieldOfView: the view's corners map onto them by a
 * projective transform), draws map items at their place in the video, the overlays handlers add
 * (tap labels, measure lines) and the detection being tracked.
 */
public class ArOverlayView extends View {

    public static final String TAG = "ArOverlayView";

    /** Something drawn over the video on each frame of this view. */
    public interface Overlay {
        void draw(Canvas canvas);
    }

    /** Icons of map items by URI, least recently used dropped beyond 64. */
    public static final LinkedHashMap<String, Bitmap> iconCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 64;
        }
    };

    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<ArOverlayItem> items = new CopyOnWriteArrayList<>();
    private final Paint trackPaint = new Paint();
    private UASItem uasItem;
    private FieldOfView fieldOfView;
    private Detector.Recognition tracked;
    private DynamicRabTool rabTool;
    private int frameWidth, frameHeight, sensorOrientation;
    private final Matrix canvasMatrix = new Matrix();

    public ArOverlayView(Context context) {
        super(context);
        init();
    }

    public ArOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4f);
        trackPaint.setColor(Color.RED);
    }

    // ---------------------------------------------------------------------------------------------
    // Item, footprint, overlays

    public void setUASItem(UASItem item) {
        uasItem = item;
        postInvalidate();
    }

    /** The item whose video this is: the one set, else the enclosing control fragment's. */
    public UASItem getSelectedUASItem() {
        if (uasItem != null)
            return uasItem;
        for (ViewParent p = getParent(); p != null; p = p.getParent())
            if (p instanceof ControlFragment)
                return ((ControlFragment) p).getItem();
        return null;
    }

    /** Uses this footprint rather than the item's video metadata. */
    public void setFieldOfView(FieldOfView fov) {
        fieldOfView = fov;
        postInvalidate();
    }

    /**
     * The footprint set, else the item's: the one it computes from its camera's reports, else the
     * one its video metadata gives (may be null).
     */
    public FieldOfView getFieldOfView() {
        if (fieldOfView != null)
            return fieldOfView;
        UASItem item = getSelectedUASItem();
        return item == null ? null : item.getFieldOfView();
    }

    public boolean hasFourCorners() {
        FieldOfView fov = getFieldOfView();
        return fov != null && fov.isValid();
    }

    public boolean hasCorners() {
        return hasFourCorners();
    }

    public void addOverlay(Overlay overlay) {
        if (!overlays.contains(overlay))
            overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void addItem(ArOverlayItem item) {
        items.remove(item);
        items.add(item);
        postInvalidate();
    }

    public void removeItem(ArOverlayItem item) {
        items.remove(item);
        postInvalidate();
    }

    /** The topmost item drawn under the touch, or null. */
    public ArOverlayItem getItemAt(MotionEvent event) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ArOverlayItem item = items.get(i);
            if (item.isHit(event.getX(), event.getY()))
                return item;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Detections

    /** Size and orientation of the frames detections are given in. */
    public void setFrameConfig(int width, int height, int orientation) {
        frameWidth = width;
        frameHeight = height;
        sensorOrientation = orientation;
    }

    /** Marks a detection as the one tracked (drawn highlighted); null stops. */
    public void trackRecognition(Detector.Recognition recognition) {
        tracked = recognition;
        postInvalidate();
    }

    public Detector.Recognition getTrackedRecognition() {
        return tracked;
    }

    /** The detection whose box (in view coordinates) holds x, y, or null. */
    public Detector.Recognition getTappedRecognition(float x, float y) {
        UASItem item = getSelectedUASItem();
        Reflector r = item == null ? null : item.getReflector();
        if (r == null)
            return null;
        for (Detector.Recognition rec : r.getRecognitions()) {
            RectF box = toView(rec.getLocation());
            if (box != null && box.contains(x, y))
                return rec;
        }
        return null;
    }

    /** A box in frame pixels scaled to this view. */
    private RectF toView(RectF frameBox) {
        if (frameBox == null)
            return null;
        if (frameWidth <= 0 || frameHeight <= 0 || getWidth() == 0)
            return new RectF(frameBox);
        float sx = getWidth() / (float) frameWidth, sy = getHeight() / (float) frameHeight;
        return new RectF(frameBox.left * sx, frameBox.top * sy, frameBox.right * sx, frameBox.bottom * sy);
    }

    // ---------------------------------------------------------------------------------------------
    // Measuring

    /** The range-and-bearing line being drawn; made on first use. */
    public DynamicRabTool getRabDisplayTool() {
        if (rabTool == null)
            rabTool = new DynamicRabTool();
        return rabTool;
    }

    /** Leaves the current line on the map; the next getRabDisplayTool starts a new one. */
    public void releaseRabDisplayTool() {
        rabTool = null;
    }

    // ---------------------------------------------------------------------------------------------
    // Screen <-> ground

    /** Transform of the drawn video within the view (digital zoom); identity when unzoomed. */
    public Matrix getCanvasMatrix() {
        return new Matrix(canvasMatrix);
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix.set(matrix);
        postInvalidate();
    }

    /** Ground point under a screen point, or null without a footprint. */
    public GeoPoint screenToGeo(PointD point) {
        return screenToGeo(point, false);
    }

    /**
     * Ground point under a screen point, or null without a footprint; with clamp, points outside
     * the view are first moved onto its edge.
     */
    public GeoPoint screenToGeo(PointD point, boolean clamp) {
        if (point == null || getWidth() == 0 || getHeight() == 0)
            return null;
        float[] p = {(float) point.x, (float) point.y};
        Matrix inverse = new Matrix();
        if (canvasMatrix.invert(inverse))
            inverse.mapPoints(p);
        double u = p[0] / getWidth(), v = p[1] / getHeight();
        if (clamp) {
            u = Math.max(0, Math.min(1, u));
            v = Math.max(0, Math.min(1, v));
        }
        double[] h = homography();
        if (h == null)
            return null;
        double w = h[6] * u + h[7] * v + 1;
        if (Math.abs(w) < 1e-12)
            return null;
        double lon = (h[0] * u + h[1] * v + h[2]) / w;
        double lat = (h[3] * u + h[4] * v + h[5]) / w;
        return new GeoPoint(lat, lon);
    }

    /** Ground point under a finger that drags: kept within the view. */
    public GeoPoint dragScreenToGeo(PointD point) {
        return screenToGeo(point, true);
    }

    /** Ground point under a canvas point. */
    public GeoPoint canvasToGeo(PointD point) {
        return screenToGeo(point, false);
    }

    /** Canvas point of a ground point, through mat, or null without a footprint. */
    public float[] geoToCanvas(Matrix mat, GeoPoint point) {
        double[] h = homography();
        if (h == null || point == null)
            return null;
        double[] inv = invert(h);
        if (inv == null)
            return null;
        double x = point.getLongitude(), y = point.getLatitude();
        double w = inv[6] * x + inv[7] * y + inv[8];
        if (Math.abs(w) < 1e-12)
            return null;
        float[] p = {(float) ((inv[0] * x + inv[1] * y + inv[2]) / w * getWidth()),
                (float) ((inv[3] * x + inv[4] * y + inv[5]) / w * getHeight())};
        if (mat != null)
            mat.mapPoints(p);
        return p;
    }

    /**
     * Projective map of the unit square (u right, v down) onto the footprint corners (x longitude,
     * y latitude), as a, b, c, d, e, f, g, h of x = (a u + b v + c) / (g u + h v + 1), y = (d u +
     * e v + f) / (g u + h v + 1); null without a valid footprint.
     */
    private double[] homography() {
        FieldOfView fov = getFieldOfView();
        if (fov == null || !fov.isValid())
            return null;
        List<GeoPoint> c = fov.getCorners();
        return squareToQuad(c.get(0).getLongitude(), c.get(0).getLatitude(),
                c.get(1).getLongitude(), c.get(1).getLatitude(),
                c.get(2).getLongitude(), c.get(2).getLatitude(),
                c.get(3).getLongitude(), c.get(3).getLatitude());
    }

    /** Corners for (0,0), (1,0), (1,1), (0,1). */
    static double[] squareToQuad(double x0, double y0, double x1, double y1,
                                 double x2, double y2, double x3, double y3) {
        double dx1 = x1 - x2, dx2 = x3 - x2, dx3 = x0 - x1 + x2 - x3;
        double dy1 = y1 - y2, dy2 = y3 - y2, dy3 = y0 - y1 + y2 - y3;
        double g, h;
        if (Math.abs(dx3) < 1e-15 && Math.abs(dy3) < 1e-15) {
            g = 0;
            h = 0;
        } else {
            double det = dx1 * dy2 - dx2 * dy1;
            if (Math.abs(det) < 1e-20)
                return null;
            g = (dx3 * dy2 - dx2 * dy3) / det;
            h = (dx1 * dy3 - dx3 * dy1) / det;
        }
        return new double[]{x1 - x0 + g * x1, x3 - x0 + h * x3, x0,
                y1 - y0 + g * y1, y3 - y0 + h * y3, y0, g, h};
    }

    /** Inverse of the 3x3 matrix [a b c; d e f; g h 1], row-major, or null when singular. */
    private static double[] invert(double[] m) {
        double a = m[0], b = m[1], c = m[2], d = m[3], e = m[4], f = m[5], g = m[6], h = m[7], i = 1;
        double A = e * i - f * h, B = -(d * i - f * g), C = d * h - e * g;
        double det = a * A + b * B + c * C;
        if (Math.abs(det) < 1e-30)
            return null;
        return new double[]{A / det, -(b * i - c * h) / det, (b * f - c * e) / det,
                B / det, (a * i - c * g) / det, -(a * f - c * d) / det,
                C / det, -(a * h - b * g) / det, (a * e - b * d) / det};
    }

    // ---------------------------------------------------------------------------------------------
    // Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode())
            return;
        if (hasFourCorners()) {
            for (ArOverlayItem item : items) {
                float[] p = geoToCanvas(canvasMatrix, new GeoPoint(item.getLatitude(), item.getLongitude()));
                if (p != null)
                    item.draw(canvas, p[0], p[1], 1.0);
            }
        }
        Detector.Recognition t = tracked;
        if (t != null) {
            RectF box = toView(t.getLocation());
            if (box != null)
                canvas.drawRect(box, trackPaint);
        }
        for (Overlay overlay : new ArrayList<>(overlays))
            overlay.draw(canvas);
    }
}
