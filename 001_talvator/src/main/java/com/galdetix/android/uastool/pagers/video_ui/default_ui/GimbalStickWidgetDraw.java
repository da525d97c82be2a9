/*
 * Draws a joystick as a stroked ring with a filled knob and turns touches into stick offsets for a
 * callback. Pressing calls onStart, dragging moves the knob (held inside the ring) and reports
 * offsets through onMove, and lifting or cancelling recenters it and calls onRelease. Each touch
 * branch calls invalidate so onDraw repaints from the shared knob fields, and detaching calls
 * onStop.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import talvator.UASTool.UIConstants;

public class GimbalStickWidgetDraw extends View {
    public static final String TAG = "GimbalStickWidgetDraw";
    // Knob
    private Paint knobPaint;
    private float knobRadius;
    private float knobX, knobY;
    // Ring
    private Paint ringPaint;
    private float centerX, centerY;
    private float outerRadius;
    /**
     * Last reported offsets; the clamp keeps each within -1 to 1 in steps of 0.1.
     */
    private float normX, normY;

    private GimbalStickWidget.StickCallback stickListener;

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The masked action lets a second finger's down and up match the pointer cases, so a
            // second finger lifting also recenters the stick.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (stickListener != null)
                        stickListener.onStart();

                    invalidate();

                    return true;
                case MotionEvent.ACTION_MOVE:
                    knobX = event.getX();
                    knobY = event.getY();

                    double vectorLength = Math.sqrt(
                            Math.pow(knobX - centerX, 2) +
                            Math.pow(knobY - centerY, 2));

                    // Keep the knob on the ring when dragged beyond it
                    if (vectorLength > outerRadius) {
                        // The knob goes on the ring along the drag direction: with center
                        // (100,100), radius 100 and a touch at (300,100), length is 200, alpha is
                        // 0 and the knob lands at (200,100).
                        double alpha = Math.atan2(knobY - centerY, knobX - centerX);
                        knobX = centerX + (float)(outerRadius * Math.cos(alpha));
                        knobY = centerY + (float)(outerRadius * Math.sin(alpha));
                    }

                    // Offset relative to the ring radius, rounded to one decimal
                    normX = Math.round((knobX - centerX) / outerRadius * 10) / 10f;
                    // An offset of 47 px on a 100 px radius gives 4.7, rounded to 5, so 0.5; y
                    // grows downward as in view coordinates.
                    normY = Math.round((knobY - centerY) / outerRadius * 10) / 10f;

                    if (stickListener != null)
                        stickListener.onMove(normX, normY);

                    invalidate();

                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    knobX = centerX;
                    knobY = centerY;
                    normX = 0;
                    normY = 0;

                    if (stickListener != null)
                        stickListener.onRelease();

                    invalidate();

                    return true;
            }

            // Other actions are not consumed.
            return false;
        }
    };

    public GimbalStickWidgetDraw(Context context) {
        super(context);
    }

    public GimbalStickWidgetDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalStickWidgetDraw(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Knob
        knobX = UIConstants.gimbalStickWidth / 2f;
        knobY = UIConstants.gimbalStickHeight / 2f;
        // The knob radius is a tenth of the configured width and the ring radius half of it;
        // height plays no part in either radius.
        knobRadius = UIConstants.gimbalStickWidth / 10f;
        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setARGB(255, 255, 255, 255);

        // Ring
        outerRadius = UIConstants.gimbalStickWidth / 2f;
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setARGB(255, 255, 255, 255);

        // touch
        setOnTouchListener(touchListener);
        // Lets onDraw run for this view.
        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // No further touches reach the callback after detaching; the knob position itself is left
        // where it was.
        setOnTouchListener(null);

        normX = 0;
        normY = 0;

        if (stickListener != null) {
            stickListener.onStop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview shows nothing.
        if (!this.isInEditMode()) {
            // Ring
            canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);

            // Knob
            canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Integer division rounds odd sizes down, so width 201 gives a center of 100.
        centerX = w / 2;
        centerY = h / 2;
        knobX = centerX;
        knobY = centerY;
    }

    /**
     * The callback may stay null; each call site checks before use.
     */
    protected void setCallback(GimbalStickWidget.StickCallback stickListener) {
        this.stickListener = stickListener;
    }
}
