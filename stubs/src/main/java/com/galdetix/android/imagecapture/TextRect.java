/*
 * Stand-in for the host map app's class com.galdetix.android.imagecapture.TextRect: the box around lines
 * of text drawn with a paint (a padded rectangle); a(Canvas) draws the text in it, a(int) sets the
 * alignment (0 left, 1 center, 2 right).
 */
package com.galdetix.android.imagecapture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextRect extends RectF {

    private final Paint paint;
    private final float padding;
    private final String[] lines;
    private final float lineHeight;
    private int alignment = 1;

    public TextRect(Paint paint, float padding, String[] lines) {
        this.paint = paint;
        this.padding = padding;
        this.lines = lines;
        Paint.FontMetrics fm = paint.getFontMetrics();
        this.lineHeight = fm.descent - fm.ascent;
        float w = 0;
        for (String s : lines)
            w = Math.max(w, paint.measureText(s));
        set(0, 0, w + 2 * padding, lineHeight * lines.length + 2 * padding);
    }

    public void a(int alignment) {
        this.alignment = alignment;
    }

    /** Draws the lines inside the rectangle. */
    public void a(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = top + padding - fm.ascent;
        for (String s : lines) {
            float w = paint.measureText(s);
            float x;
            if (alignment == 0)
                x = left + padding;
            else if (alignment == 2)
                x = right - padding - w;
            else
                x = centerX() - w / 2f;
            canvas.drawText(s, x, y, paint);
            y += lineHeight;
        }
    }

    public Rect toRect() {
        Rect r = new Rect();
        round(r);
        return r;
    }
}
