/*
 * Draws a fixed compass ring filling the view: a circle at half the smaller dimension with twelve
 * inward tick marks, one every 30 degrees. Ticks on the four axes are longer and thicker and carry
 * degree labels. Canvas angle 0 points right and angles grow clockwise because y increases
 * downward. The labels are therefore shifted by 90 degrees, so the top reads 0° and values rise
 * clockwise.
 */
package com.galdetix.android.uastool.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.UIConstants;

public class AngleCompassWidget extends View {

    /**
     * Only seeds radius before the first draw; onDraw replaces it, which also overrides any
     * earlier setRadius.
     */
    private final int size = 100; //Compass size.
    private float radius;
    private Paint circlePaint;
    private Paint tickPaint;

    public AngleCompassWidget(Context context) {
        super(context);
        initPaints();
    }

    public AngleCompassWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AngleCompassWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void initPaints() {

        // Main Circle Paint properties.
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setTextSize(UIConstants.reticleTextHalf);

        // Tick Mark Paint properties.
        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(5f);
        tickPaint.setTextSize(UIConstants.reticleTextHalf);

        radius = size;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Set radius to 50% of the smaller dimension
        radius = 0.5f * Math.min(getWidth(), getHeight());

        // Draw the main circle.
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Axis ticks run from the rim in to 0.8 of the radius with stroke 8. The others run in to
        // 0.9 with stroke 5. The stroke is set on each pass because tickPaint is shared.
        for (int angle = 0; angle < 360; angle += 30) {

            //Defaults to 0.9
            float tickLengthGed = 0.9f;
            if (angle % 90 == 0) {
                // Cardinal directions
                tickLengthGed = 0.8f;
                tickPaint.setStrokeWidth(8f);
            } else {
                // Lesser marks
                tickPaint.setStrokeWidth(5f);
            }

            // Example: a 200x100 view gives radius 50 and centre (100,50), so the angle-0 tick
            // runs from (150,50) to (140,50).
            tickLengthGed *= radius;

            // Calculate the start and end points of each tick mark.
            float startX = centerX + radius * (float) Math.cos(Math.toRadians(angle));
            float startY = centerY + radius * (float) Math.sin(Math.toRadians(angle));
            float endX = centerX + tickLengthGed * (float) Math.cos(Math.toRadians(angle));
            float endY = centerY + tickLengthGed * (float) Math.sin(Math.toRadians(angle));

            // Draw the degree labels of the cardinal directions.
            Rect minimumSize = new Rect();

            // Each label sits just inside the end of its tick. The right one is shifted left by
            // its text width, the bottom one is raised above the tick end, the left one is shifted
            // right, and the top one is dropped below; the vertical labels are centred on x.
            if (angle == 0) {
                String label = String.format("%d°", 90);
                tickPaint.getTextBounds(label, 0, label.length(), minimumSize);
                canvas.drawText(label, endX - minimumSize.width() - tickPaint.getStrokeWidth(), endY + minimumSize.height()/2, tickPaint);
            } else if (angle == 90) {
                String label = String.format("%d°", 180);
                tickPaint.getTextBounds(label, 0, label.length(), minimumSize);
                canvas.drawText(label, startX - minimumSize.width() / 2, endY - tickPaint.getStrokeWidth(), tickPaint);
            } else if (angle == 180) {
                String label = String.format("%d°", 270);
                tickPaint.getTextBounds(label, 0, label.length(), minimumSize);
                canvas.drawText(label, endX + tickPaint.getStrokeWidth(), endY + minimumSize.height() / 2, tickPaint);
            } else if (angle == 270) {
                String label = String.format("%d°", 0);
                tickPaint.getTextBounds(label, 0, label.length(), minimumSize);
                canvas.drawText(label, startX - minimumSize.width() / 2, endY + minimumSize.height()  + tickPaint.getStrokeWidth(), tickPaint);
            }

            canvas.drawLine(startX, startY, endX, endY, tickPaint);
        }
    }

    public void setRadius(float r) {
        radius = r;
    }
}
