package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Gimbal pitch of the bound vehicle on a vertical scale from its pitch maximum (top) to its pitch
 * minimum (bottom), with the value as text.
 */
public class GimbalPitchWidget extends VideoWidget {

    private final Paint scale = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double pitch = Double.NaN, min = -90, max = 30;

    public GimbalPitchWidget(Context context) {
        super(context);
        init();
    }

    public GimbalPitchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GimbalPitchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        scale.setColor(primaryColor);
        scale.setStrokeWidth(3f);
        scale.setTextSize(24f);
        marker.setColor(secondaryColor);
        marker.setStrokeWidth(6f);
    }

    public double getPitchShown() {
        return pitch;
    }

    /** Where the marker sits: 0 at the top (maximum), 1 at the bottom (minimum). */
    public float markerFraction() {
        if (Double.isNaN(pitch) || max <= min)
            return 0.5f;
        double p = Math.max(min, Math.min(max, pitch));
        return (float) ((max - p) / (max - min));
    }

    @Override
    public void refreshValues() {
        if (uasItem == null || uasItem.isStale()) {
            pitch = Double.NaN;
        } else {
            pitch = uasItem.getGimbalPitch();
            double lo = uasItem.getPitchMin(), hi = uasItem.getPitchMax();
            if (!Double.isNaN(lo) && !Double.isNaN(hi) && hi > lo) {
                min = lo;
                max = hi;
            }
        }
        postInvalidate();
    }

    @Override
    public void refreshState() {
        refreshValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0)
            return;
        float x = w / 4f;
        canvas.drawLine(x, 0, x, h, scale);
        if (Double.isNaN(pitch)) {
            canvas.drawText("---", x + 8, h / 2f, scale);
            return;
        }
        float y = markerFraction() * h;
        canvas.drawLine(0, y, w / 2f, y, marker);
        canvas.drawText(Math.round(pitch) + "°", x + 8, Math.max(scale.getTextSize(), y), scale);
    }
}
