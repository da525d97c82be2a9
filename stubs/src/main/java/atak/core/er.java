/*
 * Stand-in for the host map app's class atak.core.er: the "visible / hidden" eye icon drawn for a
 * list entry; setVisible(boolean) picks the open or the crossed eye.
 */
package atak.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class er extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown = true;

    public er() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFFFFFFFF);
    }

    public void setVisible(boolean visible) {
        this.shown = visible;
        invalidateSelf();
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float w = b.width() * 0.4f, h = b.height() * 0.2f;
        canvas.drawOval(cx - w, cy - h, cx + w, cy + h, paint);
        canvas.drawCircle(cx, cy, h * 0.6f, paint);
        if (!shown)
            canvas.drawLine(b.left + b.width() * 0.15f, b.bottom - b.height() * 0.15f,
                    b.right - b.width() * 0.15f, b.top + b.height() * 0.15f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
