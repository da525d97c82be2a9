/*
 * Draws arrows, rectangles, lines and text on an Android Canvas. Each shape is stroked twice:
 * first with a wide, blurred black paint that acts as a drop shadow, then with a thinner paint on
 * top. The paints are built once in static initializers. Centring and label placement work out
 * offsets from measured text width or bounds.
 */
package talvator.UASTool;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * All helpers draw with these shared static paints. The line helpers reset arrowStrokePaint's
 * color, and drawColoredLine leaves its own color on it until a later call resets it.
 */
public class PaintHelper {
    /**
     * White text paint; drawArrow also uses its measured text width to centre labels.
     */
    public static Paint measureTextPaint;

    static {
        measureTextPaint = new Paint();
        measureTextPaint.setColor(Color.WHITE);
        measureTextPaint.setStyle(Paint.Style.STROKE);
        measureTextPaint.setStrokeWidth(3);
        measureTextPaint.setTextSize(UIConstants.reticleTextHalf);
    }

    public static Paint arrowStrokePaint;

    static {
        arrowStrokePaint = new Paint();
        arrowStrokePaint.setColor(Color.RED);
        arrowStrokePaint.setStyle(Paint.Style.STROKE);
        arrowStrokePaint.setStrokeWidth(3);
        arrowStrokePaint.setTextSize(UIConstants.reticleTextHalf);
    }

    /**
     * Wider 10-pixel black stroke blurred by a mask filter of radius shadowDx, drawn under each
     * shape as its shadow.
     */
    public static Paint shadowPaint;

    static {
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(10);
        shadowPaint.setTextSize(UIConstants.reticleTextHalf);
        shadowPaint.setMaskFilter(new BlurMaskFilter(UIConstants.shadowDx, BlurMaskFilter.Blur.NORMAL));
    }

    public static void drawArrow(Canvas canvas, float start_x, float start_y, float end_x, float end_y, String label) {
        arrowStrokePaint.setColor(Color.RED);

        canvas.drawLine(start_x, start_y, end_x, end_y, shadowPaint);

        // Calculate the rotation for the arrow head
        float rotation = (float) Math.toDegrees(Math.atan2(end_x - start_x, end_y - start_y));
        // Because atan2 takes dx before dy, the angle is measured from the +y axis. Rotating by
        // its negative about the tip makes the shaft point straight down, so the head strokes at
        // (-30,-30) and (+30,-30) angle back toward the start. A straight-down line gives 0 and no
        // turn.
        canvas.rotate(-rotation, end_x, end_y);

        canvas.drawLine(end_x, end_y, end_x - 30, end_y - 30, shadowPaint);
        canvas.drawLine(end_x, end_y, end_x + 30, end_y - 30, shadowPaint);
        canvas.drawLine(end_x, end_y, end_x - 30, end_y - 30, arrowStrokePaint);
        canvas.drawLine(end_x, end_y, end_x + 30, end_y - 30, arrowStrokePaint);

        // Undoes the head rotation so the shaft and label use unrotated coordinates.
        canvas.rotate(rotation, end_x, end_y);

        // Drawn last, so the red shaft sits above the head's shadow strokes.
        canvas.drawLine(start_x, start_y, end_x, end_y, arrowStrokePaint);

        // A null or empty label stops here, after the arrow is complete.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // Shifts the line angle by 90 degrees so the text runs along it. A rightward arrow has
        // rotation 90 and a leftward one -90, and both give 0, which is horizontal text.
        float labelRotation = rotation < 0.0F ? rotation + 90.0F: rotation - 90.0F;

        float labelX = (end_x + start_x) / 2.0F;
        float labelY = (end_y + start_y) / 2.0F;
        canvas.rotate(-labelRotation, labelX, labelY);
        // Starts half the measured width left of the midpoint, which centres the text on the line.
        float textX = labelX - measureTextPaint.measureText(label) / 2.0F;
        canvas.drawText(label, textX, labelY, shadowPaint);
        canvas.drawText(label, textX, labelY, measureTextPaint);
        canvas.rotate(labelRotation, labelX, labelY);
    }

    public static void drawRect(Canvas canvas, float start_x, float start_y, float end_x, float end_y, String label)
    {
        arrowStrokePaint.setColor(Color.RED);
        canvas.drawRect(start_x, start_y, end_x, end_y,  shadowPaint);
        canvas.drawRect(start_x, start_y, end_x, end_y,  arrowStrokePaint);
    }

    public static void drawCenteredText(Canvas canvas, String text, float x, float y) {
        drawCenteredText(canvas, text, x, y, measureTextPaint);
    }

    public static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {

        Paint newPaint = paint;

        // A null paint falls back to the white text paint.
        if (newPaint == null)
            newPaint = measureTextPaint;

        Rect bounds = new Rect();
        // Bounds are measured with shadowPaint's text settings, whatever paint is passed in.
        shadowPaint.getTextBounds(text, 0, text.length(), bounds);

        int height = bounds.height();
        // Centres on x and puts the baseline half the height below y. Bounds of 40 by 12 at (100,
        // 50) draw from (80, 56).
        float newX = x - (bounds.width() / 2.0F);
        float newY = y + (height / 2.0F);
        canvas.drawText(text, newX, newY, shadowPaint);
        canvas.drawText(text, newX, newY, newPaint);
    }

    public static void drawColoredLine(Canvas canvas, float start_x, float start_y, float end_x, float end_y, int color) {
        arrowStrokePaint.setColor(color);
        canvas.drawLine(start_x, start_y, end_x, end_y, shadowPaint);
        canvas.drawLine(start_x, start_y, end_x, end_y, arrowStrokePaint);
    }


    public static void drawLine(Canvas canvas, float start_x, float start_y, float end_x, float end_y, String label){
        arrowStrokePaint.setColor(Color.RED);
        canvas.drawLine(start_x, start_y, end_x, end_y, shadowPaint);
        canvas.drawLine(start_x, start_y, end_x, end_y, arrowStrokePaint);
    }

    /**
     * Draws at (x, y) as the baseline start without centring, unlike drawCenteredText.
     */
    public static void drawText(Canvas canvas, String text, float x, float y)
    {
        canvas.drawText(text, x, y, shadowPaint);
        canvas.drawText(text, x, y, measureTextPaint);
    }
}
