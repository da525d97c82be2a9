package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Attitude indicator of the bound vehicle: a round artificial horizon turned by the roll and moved
 * by the pitch (the horizon leaves the circle at +-90 degrees).
 */
public class UASAttitudeWidget extends VideoWidget {

    private final Paint sky = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double roll, pitch;

    public UASAttitudeWidget(Context context) {
        super(context);
        init();
    }

    public UASAttitudeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UASAttitudeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        sky.setColor(skyColor);
        ground.setColor(groundColor);
        line.setColor(lineColor);
        line.setStrokeWidth(3f);
        line.setStyle(Paint.Style.STROKE);
    }

    public double getRollShown() {
        return roll;
    }

    public double getPitchShown() {
        return pitch;
    }

    @Override
    public void refreshValues() {
        if (uasItem == null || uasItem.isStale()) {
            roll = 0;
            pitch = 0;
        } else {
            roll = finite(uasItem.getRoll());
            pitch = finite(uasItem.getPitch());
        }
        postInvalidate();
    }

    @Override
    public void refreshState() {
        refreshValues();
    }

    private static double finite(double v) {
        return Double.isNaN(v) || Double.isInfinite(v) ? 0 : v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        if (r <= 0)
            return;
        float cx = w / 2f, cy = h / 2f;
        canvas.save();
        canvas.rotate((float) -roll, cx, cy);
        float offset = (float) (Math.max(-90, Math.min(90, pitch)) / 90.0 * r);
        canvas.drawCircle(cx, cy, r, sky);
        canvas.clipRect(cx - r, cy + offset, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ground);
        canvas.restore();
        canvas.save();
        canvas.rotate((float) -roll, cx, cy);
        canvas.drawLine(cx - r, cy + offset, cx + r, cy + offset, line);
        canvas.restore();
        canvas.drawLine(cx - r / 2, cy, cx - r / 6, cy, line);
        canvas.drawLine(cx + r / 6, cy, cx + r / 2, cy, line);
        canvas.drawCircle(cx, cy, r - 1, line);
    }
}
