/*
 * Wraps another drawable and draws it with a blurred, tinted shadow, an optional corner icon and a
 * circular badge holding a number or a character. Each draw renders the wrapped drawable (or layer
 * 0 of a LayerDrawable) into an offscreen bitmap, paints a filtered silhouette of it into a
 * smaller blur bitmap, and blurs it with a RenderScript intrinsic when one could be created or
 * else smears it with nine offset draws. The icon bitmap goes on top of the shadow, then the
 * badge, then any further layers. Bitmaps, allocations, rects and measured badge text are kept in
 * fields and reused until a size or setting changes.
 */
package talvator.UASTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.coremap.log.Log;

public class NavButtonDrawable extends Drawable implements Drawable.Callback {

    private static final String TAG = "NavButtonDrawable";
    /**
     * Short side, in pixels, of the offscreen blur bitmap; its long side grows with the bounds'
     * aspect ratio.
     */
    private static final int ICON_SIZE = 128;
    /**
     * Badge diameter, and the corner icon's scale, as a fraction of the bounds' shorter side.
     */
    private static final float ICON_RATIO = 1f / 3f;
    /**
     * Reference size used only to measure the badge text's aspect ratio before its real size is
     * chosen.
     */
    private static final float BADGE_TEXT_SIZE = 14f;

    private final Paint bitmapPaint;
    private final Paint blurPaint;
    private final Paint circlePaint;
    private final Paint textPaint;

    private final Drawable drawable;
    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;
    private final Context context;

    /**
     * Serves as the blur radius and, when the shadow is enabled, as padding in blur-bitmap pixels
     * reserved around the icon.
     */
    private float blurRadius = 16f;
    private Bitmap blurBitmap, sourceBitmap;
    private Canvas blurCanvas, sourceCanvas;
    private ColorFilter colorFilter, blurColorFilter;
    private int alpha = 0xFF;
    private float textBaseline;
    private boolean shadowEnabled = true;
    private Drawable icon;
    /**
     * Fill color of the badge's inner circle.
     */
    private int shadowColor = 0xFFBB0000;
    /**
     * Last values given to setTint and setBlurTint, kept so an identical filter is not rebuilt.
     */
    private int tint, blurTint;

    private char badgeChar;
    /**
     * With lastSize, these key the cached text size and baseline so the text is measured again
     * only when the badge text or badge size changes; lastSize starts at -1 to force the first
     * measurement.
     */
    private char lastBadgeChar;

    private int badgeNumber;
    private int lastBadgeNumber;
    private float textSize;

    /**
     * Buffers sized like blurBitmap and rebuilt with it; created only when renderScript is
     * non-null.
     */
    private Allocation inAllocation;
    private Allocation outAllocation;

    /**
     * Reused by every draw: srcRect is the silhouette area inside the blur bitmap, blurSrcRect
     * spans the full bounds, dstRect is where the icon bitmap lands.
     */
    private final Rect srcRect = new Rect();
    private final Rect blurSrcRect = new Rect();
    private final Rect dstRect = new Rect();
    private float lastSize = -1;

    private final RectF textBounds = new RectF();
    private final Path textPath = new Path();

    private final ConstantState constantState = new ConstantState() {
        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            final ConstantState innerState = NavButtonDrawable.this.drawable.getConstantState();
            // An inner drawable without constant state is shared, and the new wrapper's
            // constructor then makes itself that drawable's callback.
            final Drawable inner = innerState != null ? innerState.newDrawable() : NavButtonDrawable.this.drawable;
            final NavButtonDrawable drawable = new NavButtonDrawable(context, inner);
            drawable.setAlpha(alpha);
            drawable.setColorFilter(colorFilter);
            drawable.setBlurRadius(blurRadius);
            drawable.setBlurColorFilter(blurColorFilter);
            drawable.setBadgeNumber(badgeNumber);
            // Only alpha, color filter, blur radius, blur filter and badge number carry over;
            // badge character, icon, tint, shadow color and shadow flag start at their defaults.
            return drawable;
        }
    };

    public NavButtonDrawable(final Context context, final Drawable d) {
        this.context = context;
        this.drawable = d;

        // Sends the inner drawable's invalidate and scheduling requests through this wrapper.
        this.drawable.setCallback(this);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        RenderScript rs = null;
        ScriptIntrinsicBlur blur = null;
        // The blur script is set up only when this check returns true; otherwise, or if setup
        // throws, blurScript stays null and the nine-offset fallback draws the shadow.
        if (atak.core.eo.a()) {
            try {
                rs = RenderScript.create(context);
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                blur.setRadius(blurRadius);
            } catch (Exception e) {
                // Functionality will work without a blur script so just leave this alone and continue
            }
        }
        this.renderScript = rs;
        this.blurScript = blur;

        this.textSize = BADGE_TEXT_SIZE;
        this.blurPaint = new Paint(this.bitmapPaint);
        // SRC_ATOP with opaque black turns every non-transparent pixel black, so the default
        // shadow is a black silhouette of the icon.
        this.blurColorFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        this.circlePaint = new Paint();
        this.circlePaint.setColor(Color.RED);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);

        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setAntiAlias(true);
        // Centered alignment lets drawBadge pass the circle's center x straight to drawText.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public NavButtonDrawable(final Context context, final int drawableId) {
        this(context, context.getDrawable(drawableId));
    }

    public NavButtonDrawable(final ImageView imageView) {
        this(imageView.getContext(), imageView.getDrawable());
    }

    private static boolean needsResize(final Bitmap bitmap, final int w, final int h) {
        return bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h;
    }

    /**
     * Draws the corner icon at the bottom right and the badge at the top right, sized from the
     * shorter side of the bounds.
     */
    private void drawBadge(final Canvas c) {
        final Rect bounds = getBounds();
        final int w = bounds.width();
        final int h = bounds.height();
        final int min = Math.min(w, h);
        final float badgeSize = min * ICON_RATIO;
        final float radius = badgeSize / 2;
        final float outerRadius = 1.2f * radius;
        final float offset = outerRadius - radius;
        // Example for 96 by 96 bounds: badgeSize 32, radius 16, outerRadius 19.2, offset 3.2,
        // center (75.8, 20.2), iconScale always equals ICON_RATIO.
        final float cx = w - outerRadius - 1;
        final float cy = 1 + outerRadius;
        final float iconScale = badgeSize / min;

        if (icon != null) {
            final int sc = c.save();
            c.scale(iconScale, iconScale);
            // Translation is given in scaled units; for 96 by 96 it is (96 - 32 - 3.2) * 3 =
            // 182.4, which lands the icon's top-left at 60.8 on screen.
            final float tx = (w - badgeSize - offset) / iconScale;
            final float ty = (h - badgeSize - offset) / iconScale;
            c.translate(tx, ty);
            final Rect src = icon.copyBounds();
            // The icon is drawn at the full bounds under the scale, then its own bounds are
            // restored.
            icon.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            icon.draw(c);
            icon.setBounds(src);
            c.restoreToCount(sc);
        }

        // badgeChar is unsigned, so this returns only when there is no positive number and the
        // character is 0; the icon above is drawn either way.
        if (badgeNumber <= 0 && badgeChar <= 0) {
            return;
        }

        // A black disc of outerRadius under a disc of radius leaves a black ring one fifth of the
        // radius wide.
        circlePaint.setColor(Color.BLACK);
        c.drawCircle(cx, cy, outerRadius, circlePaint);
        circlePaint.setColor(shadowColor);
        c.drawCircle(cx, cy, radius, circlePaint);

        // A positive number takes priority over the character.
        final String badgeText = badgeNumber > 0 ? String.valueOf(badgeNumber) : String.valueOf(badgeChar);
        if (badgeNumber != lastBadgeNumber || badgeChar != lastBadgeChar || Float.compare(badgeSize, lastSize) != 0) {
            // Measures at the reference size to get the text's height-to-width ratio, sizes the
            // text to ratio times badgeSize capped at badgeSize, then measures again at that size
            // for the baseline.
            textPaint.setTextSize(BADGE_TEXT_SIZE);
            textPaint.getTextPath(badgeText, 0, badgeText.length(), 0, 0, textPath);
            textPath.computeBounds(textBounds, true);
            textSize = Math.min(textBounds.height() / textBounds.width() * badgeSize, badgeSize);
            textPaint.setTextSize(textSize);
            textPaint.getTextPath(badgeText, 0, badgeText.length(), 0, 0, textPath);
            textPath.computeBounds(textBounds, true);
            // Centers the glyph bounds vertically in the badge square, which starts offset below
            // the top.
            textBaseline = (badgeSize - textBounds.height()) / 2 + textBounds.height() + 12f / textBounds.height()
                    + offset;
            lastBadgeNumber = badgeNumber;
            lastBadgeChar = badgeChar;
            lastSize = badgeSize;
        }

        textPaint.setTextSize(textSize);
        c.drawText(badgeText, cx, textBaseline, textPaint);
    }

    /**
     * Order sets the stacking: shadow first, then the icon bitmap, badge and extra layers on top.
     */
    private void drawContent(@NonNull final Canvas c) {
        // Must run before the shadow pass, which draws into sourceCanvas.
        updateSourceBitmap();
        bitmapPaint.setColorFilter(colorFilter);
        bitmapPaint.setAlpha(alpha);
        drawBlurredShadow(c);
        // dstRect may have been shrunk and shifted by the shadow pass to leave room for the
        // shadow.
        c.drawBitmap(sourceBitmap, blurSrcRect, dstRect, bitmapPaint);
        drawBadge(c);
        // Layers after the first are drawn directly, unblurred and not shrunk; only layer 0 goes
        // into the bitmap and gets a shadow.
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 1; i < layers.getNumberOfLayers(); ++i) {
                layers.getDrawable(i).draw(c);
            }
        }
    }

    private void drawBlurredShadow(final Canvas c) {
        final Rect bounds = this.getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        final double ratio = (double) width / (double) height;
        int blurWidth = ICON_SIZE, blurHeight;
        float scale;
        // Example: 200 by 100 gives a 256 by 128 blur bitmap and scale 200/256 = 0.78125; square
        // or tall bounds take the other branch, so 96 by 96 gives 128 by 128 and scale 0.75.
        if (ratio > 1) {
            blurWidth = (int) (ICON_SIZE * ratio);
            scale = (float) width / (float) blurWidth;
            blurHeight = ICON_SIZE;
        } else {
            blurHeight = (int) (ICON_SIZE / ratio);
            scale = (float) height / (float) blurHeight;
        }

        // Both start as the full bounds each draw; only the shadow inset below changes dstRect.
        blurSrcRect.set(0, 0, width, height);
        dstRect.set(0, 0, width, height);

        // The blur bitmap, its canvas and allocations are rebuilt only when the bounds' aspect
        // changes its size.
        if (needsResize(blurBitmap, blurWidth, blurHeight)) {
            blurBitmap = Bitmap.createBitmap(blurWidth, blurHeight, Bitmap.Config.ARGB_8888);
            blurCanvas = new Canvas(blurBitmap);
            if (renderScript != null) {
                // RGBA_8888 matches the ARGB_8888 bitmap layout so copyFrom and copyTo can move
                // pixels directly.
                final Type.Builder builder = new Type.Builder(renderScript, Element.RGBA_8888(renderScript));
                builder.setX(blurWidth);
                builder.setY(blurHeight);
                builder.setMipmaps(false);
                final Type type = builder.create();
                inAllocation = Allocation.createTyped(renderScript, type);
                outAllocation = Allocation.createTyped(renderScript, type);
            }
        }

        // Only layer 0 of a LayerDrawable is rendered into the source bitmap.
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layers = (LayerDrawable) drawable;
            drawIntoSource(layers.getDrawable(0));
        } else {
            drawIntoSource(drawable);
        }

        // A radius of 0 or less skips the shadow and leaves the icon at full bounds.
        if (blurRadius > 0) {
            float yOffset, scaleOffset;
            if (shadowEnabled) {
                // Example at 96 by 96 with radius 16 and a script: padding 12, yOffset 6, fraction
                // (96 - 24) / 96 = 0.75, so the icon shrinks to 72 by 72 at (12, 6), lifted 6
                // pixels above center.
                scaleOffset = (blurRadius * scale);
                yOffset = blurScript != null ? scaleOffset / 2f : 0;
                scaleOffset *= 2;
                scaleOffset = Math.min((width - scaleOffset) / width, (height - scaleOffset) / height);
                // A fraction of 0 or less leaves dstRect at the full bounds.
                if (scaleOffset > 0) {
                    final float dw = width * scaleOffset, dh = height * scaleOffset;
                    dstRect.set(0, 0, (int) dw, (int) dh);
                    final int lx = (int) ((width - dw) / 2f);
                    final int ty = (int) ((height - dh) / 2f - yOffset);
                    dstRect.offset(lx, ty);
                }
                // At the same example, srcRect becomes 96 by 96 centered in the 128 by 128 blur
                // bitmap, leaving a 16-pixel margin for the blur to spread into.
                srcRect.set(0, 0, (int) (blurWidth * scaleOffset), (int) (blurHeight * scaleOffset));
                final int lx = (blurWidth - srcRect.width()) / 2;
                final int ty = (blurHeight - srcRect.height()) / 2;
                srcRect.offset(lx, ty);
            } else {
                // With the shadow disabled the silhouette fills the whole blur bitmap and the icon
                // keeps full size.
                srcRect.set(0, 0, blurWidth, blurHeight);
            }
            blurPaint.setColorFilter(blurColorFilter);
            // Cleared each draw so the previous frame's silhouette does not remain under the new
            // one.
            blurCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            blurCanvas.drawBitmap(sourceBitmap, blurSrcRect, srcRect, blurPaint);
            // Reset to the whole blur bitmap, which is then stretched back over the full bounds.
            srcRect.set(0, 0, blurWidth, blurHeight);
            final int blurPasses;
            // With the script, the blurred result is drawn twice to deepen it.
            if (blurScript != null) {
                inAllocation.copyFrom(blurBitmap);
                blurScript.setInput(inAllocation);
                blurScript.forEach(outAllocation);
                outAllocation.copyTo(blurBitmap);
                blurPasses = 2;
            } else {
                // Without a script, the unblurred silhouette is drawn nine times shifted by -1, 0
                // and +1 times 2 * scale on each axis, 1.5 pixels at scale 0.75, and no further
                // passes follow.
                scaleOffset = scale * 2f;
                for (int bx = -1; bx <= 1; ++bx) {
                    for (int by = -1; by <= 1; ++by) {
                        final int sc = c.save();
                        c.translate(bx * scaleOffset, by * scaleOffset);
                        c.drawBitmap(blurBitmap, srcRect, blurSrcRect, blurPaint);
                        c.restoreToCount(sc);
                    }
                }
                blurPasses = 0;
            }
            for (int i = 0; i < blurPasses; ++i) {
                c.drawBitmap(blurBitmap, srcRect, blurSrcRect, blurPaint);
            }
        }
    }

    private void drawIntoSource(final Drawable d) {
        // Cleared first so pixels from earlier frames do not stay in the reused bitmap.
        sourceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        d.draw(sourceCanvas);
    }

    private void updateSourceBitmap() {
        final Rect bounds = this.getBounds();
        final int w = bounds.width(), h = bounds.height();
        // Empty bounds keep whatever bitmap exists; a new one is made only for a positive,
        // different size.
        if (w > 0 && h > 0 && needsResize(sourceBitmap, w, h)) {
            sourceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            sourceCanvas = new Canvas(sourceBitmap);
        }
    }

    @Override
    public void draw(@NonNull final Canvas c) {
        // A RuntimeException while rendering is logged and the rest of that frame is skipped
        // instead of reaching the view.
        try {
            drawContent(c);
        } catch (RuntimeException e) {
            Log.e(TAG,
                    "an error has occurred while rendering the NavButtonDrawable", e);
        }
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void invalidateDrawable(@NonNull final Drawable who) {
        // Any change in the inner drawable repaints this wrapper, which redraws it into the source
        // bitmap.
        invalidateSelf();
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * Does not invalidate; a new color shows on the next draw requested elsewhere.
     */
    public void setShadowColor(int color) {
        if (this.shadowColor != color) {
            this.shadowColor = color;
        }
    }

    public void setBadgeChar(final char c) {
        // Number and character are exclusive: setting one zeroes the other.
        badgeNumber = 0;
        if (badgeChar != c) {
            badgeChar = c;
            invalidateSelf();
        }
    }

    public void setBadgeNumber(final int number) {
        badgeChar = 0;
        if (badgeNumber != number) {
            badgeNumber = number;
            invalidateSelf();
        }
    }

    public void setIcon(final Drawable icon) {
        if (this.icon != icon) {
            this.icon = icon;
            invalidateSelf();
        }
    }

    public void setTint(final int tint) {
        if (this.tint != tint) {
            this.tint = tint;
            // Shares the colorFilter field with setColorFilter, so whichever is called last
            // applies; SRC_ATOP recolors all opaque icon pixels to the tint.
            setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void setBlurTint(final int tint) {
        // Keeps the RGB and forces alpha: 0x123456 becomes 0xFF123456 with a blur script and
        // 0x80123456 with the nine-draw fallback.
        final int blurTint = tint & 0xFFFFFF | (blurScript != null ? 0xFF000000 : 0x80000000);
        if (this.blurTint != blurTint) {
            this.blurTint = blurTint;
            setBlurColorFilter(new PorterDuffColorFilter(blurTint, PorterDuff.Mode.SRC_ATOP));
        }
    }

    @Override
    public void scheduleDrawable(@NonNull final Drawable who, @NonNull final Runnable what,
            final long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(final int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        super.setBounds(left, top, right, bottom);
        // The inner drawable gets the same bounds so it renders at the source bitmap's size.
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    public void setBlurColorFilter(final ColorFilter colorFilter) {
        this.blurColorFilter = colorFilter;
        invalidateSelf();
    }

    public void setShadowEnabled(final boolean enabled) {
        if (shadowEnabled != enabled) {
            shadowEnabled = enabled;
            invalidateSelf();
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull final Drawable who, @NonNull final Runnable what) {
        unscheduleSelf(what);
    }

    public void setBlurRadius(final float blurRadius) {
        if (Float.compare(this.blurRadius, blurRadius) != 0) {
            this.blurRadius = blurRadius;
            if (blurRadius > 0 && blurScript != null) {
                blurScript.setRadius(blurRadius);
            }
            // Dropping the source bitmap makes the next draw create it again.
            sourceBitmap = null;
            invalidateSelf();
        }
    }
}
