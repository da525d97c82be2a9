package com.galdetix.android.uastool.pagers.video_ui.ar_overlay;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import talvator.UASTool.Defaults;

import com.galdetix.android.imagecapture.PointA;
import com.galdetix.android.imagecapture.TextRect;
import com.galdetix.android.imagecapture.d;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.math.c;

/**
 * A marker drawn on the AR video overlay. scale and opacityRatio are static, so one preference
 * load applies to every item at once.
 */
public class ArOverlayItem {
    private static final float minValue = 0f;
    private static final float maxValue = Float.MAX_VALUE;
    private static final float minRatio = 0f;
    private static final float maxRatio = 1f;
    private static float scale = Defaults.defaultScale;
    private static float opacityRatio = Defaults.defaultOpacityRatio;
    double altitude;
    Bitmap bitmap;
    protected float cornerRadius;
    protected float fontSize;
    protected float iconSize;
    int iconColor = -1;
    int textColor = -1;
    protected float labelPadding;
    protected float labelSize;
    double latitude;
    double longitude;
    Paint paint;
    float screenX, screenY;
    boolean selected;
    // Whether the current icon is loaded from an Android resource.
    boolean resourceIcon = false;

    String label;
    String uid;
    protected float strokeWidth;

    protected float lineWeight;

    protected float density = 1;

    /**
     * Draws an icon with an associated tint color according to the configured iconColor.
     *
     * @param canvas The canvas to draw to.
     * @param center The location in the display to draw the point.
     * @param size The size to draw the icon.
     */
    private void drawIcon(Canvas canvas, PointA center, PointF size) {
        if (bitmap == null) {
            return;
        }

        initPaint();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Only a non-white iconColor tints the bitmap with a multiply filter. White leaves the
        // bitmap's own colours and uses the default alpha.
        if (iconColor != Color.WHITE) {
            paint.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            // The tint's alpha is scaled by the opacity ratio. For example, alpha 200 with
            // opacityRatio 0.5 draws at 100.
            paint.setAlpha(scaleAlpha(Color.alpha(iconColor)));
        } else {
            paint.setColor(Color.WHITE);
            paint.setAlpha(defaultAlpha());
        }

        // Post order matters. The bitmap is centred on the origin, scaled to size, rotated by
        // center.a degrees about its own centre, and only then moved to the screen point. Rotating
        // before the first translate would swing it around a corner.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postScale(size.x / width, size.y / height);
        matrix.postRotate(center.a);
        matrix.postTranslate(center.x, center.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawLabel(Canvas canvas, PointA center, PointF size) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        initPaint();
        paint.setTextSize(this.labelSize);
        paint.setColor(this.textColor);
        paint.setAlpha(scaleAlpha(Color.alpha(this.textColor)));

        TextRect textRect = new TextRect(paint, cornerRadius, new String[]{label});
        // The label is pushed down by half the icon height so it sits below the icon. With no
        // positive height it is drawn on the centre point.
        float y = 0;
        if (size.y > 0)
            y = size.y / 2;

        textRect.a(size.y > 0 ? 1 : 2);
        canvas.save();
        canvas.translate(center.x, center.y + y);
        // The label background is black at 153 of 255, which is 60 percent, before opacity
        // scaling.
        paint.setColor(Color.argb(scaleAlpha(153), 0, 0, 0));
        canvas.drawRoundRect(textRect, cornerRadius, cornerRadius, paint);
        // The background fill overwrote the paint colour, so the text colour and alpha are set
        // again before the text is drawn.
        paint.setColor(this.textColor);
        paint.setAlpha(scaleAlpha(Color.alpha(this.textColor)));
        textRect.a(canvas);
        canvas.restore();
    }

    /**
     * Loads a float from preferences to be used as a alpha ratio for the AR Overlay.
     *
     * @param prefs The plugin preferences.
     */
    protected static void loadOpacityRatio(SharedPreferences prefs) {
        float defaultRatio = Defaults.defaultOpacityRatio;
        try {
            defaultRatio = Float.parseFloat(
                    prefs.getString("uastool.pref_aroverlay_alpharatio", Float.toString(defaultRatio)));
        } catch (Throwable ignored) {
        }
        // A stored string that fails to parse leaves the default in place. If c.a returns
        // something other than the parsed value, that result is written back to the preference and
        // announced with a toast.
        float ratio = c.a(defaultRatio, minRatio, maxRatio);
        if (ratio != defaultRatio) {
            prefs.edit().putString("uastool.pref_aroverlay_alpharatio", Float.toString(ratio)).apply();
            UASToolDropDownReceiver.toast("AR Opacity Ratio set to " + ratio);
        }
        opacityRatio = ratio;
    }

    /**
     * Loads a float from preferences to be used as a scaling factor for the AR Overlay.
     *
     * @param prefs The plugin preferences.
     */
    protected static void loadScale(SharedPreferences prefs) {
        float defaultScale = Defaults.defaultScale;
        try {
            defaultScale = Float.parseFloat(prefs.getString("uastool.pref_aroverlay_scale",
                    Float.toString(defaultScale)));
        } catch (Throwable ignored) {
        }
        // This local shadows the static field, which is why the assignment below names
        // ArOverlayItem.scale.
        float scale = c.a(defaultScale, minValue, maxValue);

        if (scale != defaultScale) {
            prefs.edit().putString("uastool.pref_aroverlay_scale", Float.toString(scale)).apply();
            UASToolDropDownReceiver.toast("AR Scale Multiplier set to " + scale);
        }
        ArOverlayItem.scale = scale;
    }

    /**
     * Gets the default alpha value to draw from the configured opacityRatio.
     *
     * @return The default alpha to draw the paint with.
     */
    protected int defaultAlpha() {
        return scaleAlpha(255);
    }

    /**
     * Calculate the alpha value to draw with from the configured opacityRatio.
     *
     * @param alpha The alpha to paint with before scaling it.
     * @return The scaled alpha value.
     */
    protected int scaleAlpha(int alpha) {
        // The result is truncated toward zero. For example, 255 with a ratio of 0.5 gives 127.
        return (int) (alpha * opacityRatio);
    }

    /**
     * Draws the marker scaled with the configured <code>scale</code>.
     *
     * @param canvas The canvas to draw on.
     * @param x The x position onscreen to draw.
     * @param y The y position onscreen to draw.
     * @param size The size to draw.
     */
    public void draw(Canvas canvas, float x, float y, double size) {
        drawScaled(canvas, new PointA(x, y, 0), new PointF((float) size, (float) size));
    }

    /**
     * updateMetrics must run before initPaint because initPaint reads fontSize and strokeWidth.
     * The caller's size object is multiplied in place.
     */
    protected void drawScaled(Canvas canvas, PointA center, PointF size) {
        updateMetrics();
        initPaint();
        size.x *= scale;
        size.y *= scale;

        if (bitmap != null) {
            drawIcon(canvas, center, size);
            drawLabel(canvas, center, size);
        } else {
            // Draw a yellow circle outline when there is no icon
            paint.setStrokeWidth(10);
            paint.setColor(Color.YELLOW);
            paint.setAlpha(scaleAlpha(Color.alpha(Color.YELLOW)));
            paint.setStyle(Paint.Style.STROKE);

            // This reduces to (x + y) * 16. A size of 1 by 1 at scale 1 gives a radius of 32 px.
            float radius = (size.x + size.y) * 16 * 2 / 2;
            canvas.drawCircle(center.x, center.y, radius, paint);
            drawLabel(canvas, center, size);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ArOverlayItem) {
            return ((ArOverlayItem) o).uid.equals(uid);
        }
        return false;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int hashCode() {
        return uid.hashCode() + 23421;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Initializes the paint used for drawing.
     */
    void initPaint() {
        // A fresh Paint on every call means no colour, filter or alpha carries over from an
        // earlier drawing step.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.fontSize);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setColorFilter(null);
        paint.setPathEffect(null);
        paint.setAlpha(defaultAlpha());
    }

    /**
     * Update the density and associated metrics with the image capture preferences.
     */
    void updateMetrics() {
        // Metrics are re-read on every draw. Each preference is capped (font and label 36, icon
        // 48, line weight 10, then times 0.1) and multiplied by density. For example, density 2
        // with an icon size of 24 gives 48 px.
        DisplayMetrics dm = MapView.getMapView().getResources().getDisplayMetrics();
        this.density = dm.density;
        this.strokeWidth = this.density * 1;
        this.fontSize = this.density
                * Math.min(
                d.a(
                        "img_cap_font_size", 10),
                36);
        this.labelSize = this.density
                * Math.min(
                d.a(
                        "img_cap_label_size", 10),
                36);
        this.iconSize = this.density
                * Math.min(
                d.a(
                        "img_cap_icon_size", 24),
                48);
        this.lineWeight = this.density
                * Math.min(
                d.a(
                        "img_cap_line_weight", 3),
                10)
                * 0.1f;
        this.labelPadding = this.fontSize / 5;
        this.cornerRadius = this.labelSize / 5;
    }
    
    /**
     * The hit box is an iconSize square centred on the last drawn screen position, and its edges
     * count as hits. Only ArMarkerItem.draw sets screenX and screenY.
     */
    public boolean isHit(float x, float y) {
        float cx1 = (this.screenX - this.iconSize / 2);
        float cx2 = (this.screenX + this.iconSize / 2);
        float cy1 = (this.screenY - this.iconSize / 2);
        float cy2 = (this.screenY + this.iconSize / 2);

        return x >= cx1 && x <= cx2
                && y >= cy1 && y <= cy2;
    }

    @NonNull
    @Override
    public String toString() {
        return "text=" + label +
                " lat=" + latitude +
                " lon=" + longitude +
                " alt=" + altitude +
                " color=" + iconColor +
                " uid=" + uid;
    }
}
