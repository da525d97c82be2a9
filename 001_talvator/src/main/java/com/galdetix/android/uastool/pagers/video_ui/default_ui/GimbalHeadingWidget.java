package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

/**
 * Compass heading of the bound vehicle's camera: a strip of the compass centered on the camera
 * heading, with the heading as text.
 */
public class GimbalHeadingWidget extends VideoWidget {

    private static final String[] CARDINALS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double heading = Double.NaN;

    public GimbalHeadingWidget(Context context) {
        super(context);
        init();
    }

    public GimbalHeadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GimbalHeadingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setColor(primaryColor);
        paint.setStrokeWidth(2f);
        paint.setTextSize(14f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public double getHeadingShown() {
        return heading;
    }

    /** "123° SE", or "---" without a heading. */
    public static String headingText(double heading) {
        if (Double.isNaN(heading))
            return "---";
        double h = ((heading % 360) + 360) % 360;
        return String.format(Locale.US, "%03d° %s", Math.round(h) % 360, CARDINALS[(int) Math.round(h / 45) % 8]);
    }

    /** Shown while More > Widgets > Show gimbal heading is on, in the full-size UI (the half-size top bar shows its own). */
    @Override
    public int getWidgetVisibility() {
        return UiPrefManager.cameraHeadingOn && isFullScreen() ? super.getWidgetVisibility() : GONE;
    }

    @Override
    public void refreshValues() {
        if (uasItem == null || uasItem.isStale()) {
            heading = Double.NaN;
        } else {
            double h = uasItem.getCameraHeading();
            heading = Double.isNaN(h) ? uasItem.getHeading() : h;
        }
        postInvalidate();
    }

    @Override
    public void refreshState() {
        refreshValues();
    }

    /** With no children to size it, the strip takes the room its ticks and two lines of text need. */
    @Override
    protected void setLargeLayout() {
        paint.setTextSize(UIConstants.gimbalHeadingTextFull);
        setMinimumWidth(UIConstants.gimbalHeadingTextFull * 8);
        setMinimumHeight(UIConstants.gimbalHeadingTextFull * 4);
    }

    @Override
    protected void setSmallLayout() {
        paint.setTextSize(UIConstants.gimbalHeadingTextHalf);
        setMinimumWidth(UIConstants.gimbalHeadingTextHalf * 8);
        setMinimumHeight(UIConstants.gimbalHeadingTextHalf * 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0)
            return;
        if (!Double.isNaN(heading)) {
            // ticks every 15 degrees, 90 degrees either side across the width
            float perDegree = w / 180f;
            int first = (int) Math.ceil((heading - 90) / 15) * 15;
            for (int d = first; d <= heading + 90; d += 15) {
                float x = (float) (w / 2 + (d - heading) * perDegree);
                int norm = ((d % 360) + 360) % 360;
                boolean cardinal = norm % 45 == 0;
                canvas.drawLine(x, 0, x, cardinal ? h / 3 : h / 6, paint);
                if (cardinal)
                    canvas.drawText(CARDINALS[norm / 45], x, h / 3 + paint.getTextSize(), paint);
            }
        }
        canvas.drawText(headingText(heading), w / 2, h - 4, paint);
    }
}
