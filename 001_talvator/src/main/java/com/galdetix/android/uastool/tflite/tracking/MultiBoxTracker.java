package com.galdetix.android.uastool.tflite.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tflite.env.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Follows the detected boxes from frame to frame and draws them over the video. A box of the same
 * class that overlaps a box of the previous frame by at least MIN_OVERLAP (intersection over
 * union) keeps that box's id and colour; any other box gets a new id. Boxes are in frame
 * coordinates and are mapped onto the canvas when drawn.
 */
public class MultiBoxTracker {

    static final float MIN_OVERLAP = 0.3f;

    private static final float TEXT_SIZE_DIP = 14;

    private static final int[] COLORS = {
            Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.WHITE, Color.parseColor("#55FF55"), Color.parseColor("#FFA500"),
            Color.parseColor("#FF8888"), Color.parseColor("#AAAAFF"), Color.parseColor("#0D0068")
    };

    /**
     * A box followed across frames.
     */
    public static class TrackedRecognition {
        public final int id;
        public final int color;
        public final String title;
        public final float confidence;
        public final RectF location;

        TrackedRecognition(int id, int color, Detector.Recognition recognition) {
            this.id = id;
            this.color = color;
            this.title = recognition.getTitle();
            this.confidence = recognition.getConfidence() == null ? 0f : recognition.getConfidence();
            this.location = recognition.getLocation();
        }
    }

    private final List<TrackedRecognition> tracked = new ArrayList<>();
    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint();
    private int nextId = 1;
    private int frameWidth;
    private int frameHeight;
    private int sensorOrientation;

    public MultiBoxTracker(final Context context) {
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZE_DIP, context.getResources().getDisplayMetrics());
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(6.0f);
        boxPaint.setStrokeCap(Paint.Cap.ROUND);
        boxPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
    }

    /**
     * Sets the size and turn of the frames whose boxes are tracked.
     */
    public synchronized void setFrameConfig(final int width, final int height,
            final int sensorOrientation) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.sensorOrientation = sensorOrientation;
    }

    /**
     * Replaces the tracked boxes with this frame's results. Results are matched best confidence
     * first, each to the unmatched previous box of its class that overlaps it most; boxes of the
     * previous frame with no match are dropped. An empty list clears the tracker.
     */
    public synchronized void trackResults(final List<Detector.Recognition> results) {
        final List<Detector.Recognition> sorted = new ArrayList<>();
        for (Detector.Recognition r : results) {
            if (r.getLocation() != null)
                sorted.add(r);
        }
        Collections.sort(sorted, new Comparator<Detector.Recognition>() {
            @Override
            public int compare(Detector.Recognition a, Detector.Recognition b) {
                return Float.compare(confidence(b), confidence(a));
            }
        });

        final List<TrackedRecognition> previous = new ArrayList<>(tracked);
        tracked.clear();
        for (Detector.Recognition r : sorted) {
            final RectF box = r.getLocation();
            TrackedRecognition match = null;
            float bestOverlap = MIN_OVERLAP;
            for (TrackedRecognition p : previous) {
                if (!Objects.equals(p.title, r.getTitle()))
                    continue;
                final float overlap = iou(p.location, box);
                if (overlap >= bestOverlap) {
                    bestOverlap = overlap;
                    match = p;
                }
            }
            if (match != null) {
                previous.remove(match);
                tracked.add(new TrackedRecognition(match.id, match.color, r));
            } else {
                final int id = nextId++;
                tracked.add(new TrackedRecognition(id, COLORS[(id - 1) % COLORS.length], r));
            }
        }
    }

    /**
     * Returns a copy of the boxes of the last frame, best confidence first.
     */
    public synchronized List<TrackedRecognition> getTrackedObjects() {
        return new ArrayList<>(tracked);
    }

    /**
     * Draws each tracked box with its id, class and confidence. Frame coordinates are mapped onto
     * the canvas, then through viewMatrix when one is given.
     */
    public synchronized void draw(final Canvas canvas, final Matrix viewMatrix) {
        if (frameWidth == 0 || frameHeight == 0)
            return;
        final Matrix frameToCanvas = ImageUtils.getTransformationMatrix(frameWidth, frameHeight,
                canvas.getWidth(), canvas.getHeight(), sensorOrientation, false);
        if (viewMatrix != null)
            frameToCanvas.postConcat(viewMatrix);

        final float cornerSize = Math.min(canvas.getWidth(), canvas.getHeight()) / 100.0f;
        for (TrackedRecognition t : tracked) {
            final RectF box = new RectF(t.location);
            frameToCanvas.mapRect(box);
            boxPaint.setColor(t.color);
            canvas.drawRoundRect(box, cornerSize, cornerSize, boxPaint);

            final String label = String.format(Locale.US, "#%d %s %.0f%%", t.id,
                    t.title == null ? "" : t.title, t.confidence * 100);
            textPaint.setColor(t.color);
            canvas.drawText(label, box.left, Math.max(textPaint.getTextSize(), box.top - 4),
                    textPaint);
        }
    }

    /**
     * Forgets the tracked boxes; ids keep counting up.
     */
    public synchronized void dispose() {
        tracked.clear();
    }

    private static float confidence(Detector.Recognition r) {
        return r.getConfidence() == null ? 0f : r.getConfidence();
    }

    static float iou(final RectF a, final RectF b) {
        final float left = Math.max(a.left, b.left);
        final float top = Math.max(a.top, b.top);
        final float right = Math.min(a.right, b.right);
        final float bottom = Math.min(a.bottom, b.bottom);
        final float intersection = Math.max(0f, right - left) * Math.max(0f, bottom - top);
        final float union = a.width() * a.height() + b.width() * b.height() - intersection;
        return union <= 0f ? 0f : intersection / union;
    }
}
