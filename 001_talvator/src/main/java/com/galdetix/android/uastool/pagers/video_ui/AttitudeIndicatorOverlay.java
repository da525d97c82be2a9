/*
 * Draws a flight-style attitude display over the video area: a sky/ground horizon, optional speed
 * and altitude tapes, a vertical-speed bar, a roll arc, and either a pitch ladder or a single
 * pitch mark. Angles come from the UASItem passed to setUASItem, and refresh() first re-reads the
 * reflector stream state and then pulls roll and pitch before calling postInvalidate. Preferences
 * are loaded on attach and followed through UiPrefManager until detach. onDraw moves the origin to
 * the view centre, so every draw helper works in centre-relative coordinates derived by
 * updateLayout. setDimension has to run with a non-zero size first, since until then
 * pixelsPerDegree and the half sizes stay zero.
 */
package com.galdetix.android.uastool.pagers.video_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.conversions.SpanUtilities;
import com.galdetix.coremap.log.Log;

import java.util.Objects;

public class AttitudeIndicatorOverlay extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final static String TAG = "AttitudeIndicatorOverlay";
    /**
     * Accent colour used for the ground fill through pitchRollPaint.
     */
    public final static int ACCENT_COLOR = 0xFF80B025;
    public final static int HORIZON_COLOR = 0xFF62B9D1;
    /**
     * Text alpha while an aircraft is connected; FAINT_ALPHA is used when none is connected or it
     * is disconnected.
     */
    public final static int DIM_ALPHA = 225;
    public final static int FAINT_ALPHA = 100;
    private static final float SCALE_FACTOR = 1.2f;
    /**
     * Half the view height spans this many degrees of pitch, so a 900 px tall view gives 450 / 45
     * = 10 px per degree.
     */
    private static final int PITCH_RANGE = 45; // Full 45° up/down
    private static final float CLAMP_LIMIT = 5;
    private static final float TICK_SCALE = 3.0f;

    /**
     * Static, so it is shared by gridPaint and getStrokeWidth across every instance.
     */
    private static float strokeWidth = 5f;
    private float rollDegrees; // Current roll angle in degrees (used for rendering)
    private float pitchDegrees; // Current pitch angle in degrees

    private float halfHeight;
    private float halfWidth;

    /**
     * Starts as FAILED, so the horizon is drawn with opaque paints until the reflector reports
     * VIDEO.
     */
    private Reflector.StreamState connectionState = Reflector.StreamState.FAILED;
    private boolean showIndicator;

    /**
     * A value no real roll is within one degree of, so drawHorizon always builds a gradient shader
     * on its first call after initPaints.
     */
    private float lastRoll = 1000f;
    private UASItem uasItem;
    private Paint skyPaint;
    private Paint groundPaint;
    private Paint linePaint;
    private Paint horizonGradientPaint;
    private Paint pitchRollPaint;
    private Paint centerPaint;
    private Paint faintPaint;
    private Paint altCenterPaint;
    private Paint textPaint;
    private Paint labelPaint;
    float centerX;
    float centerY;
    float pixelsPerDegree;
    float tickLength;
    private int width;
    private int height;
    /**
     * Translucent white outline used for the tape rectangles in drawScale and drawSpeedTape.
     */
    protected final Paint gridPaint = new Paint() {{
        setColor(0x66ffffff);
        setStyle(Style.STROKE);
        setStrokeWidth(strokeWidth);
    }};
    private AttitudeSource source = AttitudeSource.Aircraft;
    private IndicatorMode mode = IndicatorMode.Simple;
    /**
     * Used only to look up unit labels through SettingsAdapter.getUnitLabel; the empty names are
     * never shown.
     */
    SettingsItem speedReadout = new SettingsItem("", SettingsItem.ItemType.SPEED);
    SettingsItem altReadout = new SettingsItem("", SettingsItem.ItemType.ALT);

    public AttitudeIndicatorOverlay(Context context) {
        super(context);
        init();
    }

    public AttitudeIndicatorOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttitudeIndicatorOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    static float getStrokeWidth() {
        return strokeWidth;
    }

    private void init() {
        initPaints();
    }

    /**
     * Derives all centre-relative drawing sizes from width and height. For example, 1600x900 gives
     * half sizes 800 and 450, 10 px per degree and a tickLength of 135 px.
     */
    private void updateLayout() {
        halfHeight = (height / 2f);
        halfWidth = width / 2f;
        centerX = (float) width / 2f;
        centerY = (float) height / 2f;
        pixelsPerDegree = halfHeight / PITCH_RANGE;
        tickLength = halfHeight * 0.3f;
        setMeasuredDimension(width, height);
    }

    private Reflector getReflector() {
        if (uasItem != null) {
            return uasItem.getReflector();
        }
        return null;
    }

    /**
     * A missing item or reflector counts as FAILED. Paints are rebuilt only when the state
     * changes, because their alphas depend on it through getBackgroundPaint.
     */
    private void refreshReflectorState() {
        Reflector.StreamState newConnectionState = Reflector.StreamState.FAILED;
        if (uasItem != null) {
            Reflector reflector = getReflector();
            if (reflector != null) {
                newConnectionState = reflector.getStreamState();
            }
        }
        if (!Objects.equals(connectionState, newConnectionState)) {
            connectionState = newConnectionState;
            initPaints();
        }
    }

    /**
     * Returns an alpha rather than a paint: 0 while video is streaming so the horizon colours
     * vanish, and 255 otherwise.
     */
    protected int getBackgroundPaint() {
        switch (connectionState) {
            case VIDEO:
                return 0;
            default:
                return 255;
        }
    }

    /**
     * Rebuilds every paint from shared fill and stroke templates. Where setColor follows a copy it
     * replaces the template alpha, so alphas that matter are set after the colour.
     */
    protected void initPaints() {
        Paint fill = new Paint();
        fill.setAntiAlias(true);
        fill.setStyle(Paint.Style.FILL);
        Paint stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setStyle(Paint.Style.STROKE);
        fill.setAlpha(25);

        skyPaint = new Paint(fill);
        groundPaint = new Paint(fill);
        linePaint = new Paint(stroke);
        linePaint.setStrokeWidth(1);

        skyPaint.setColor(VideoWidget.skyColor);
        skyPaint.setAlpha(10);
        groundPaint.setColor(VideoWidget.groundColor);
        groundPaint.setAlpha(10);
        linePaint.setColor(VideoWidget.lineColor);
        linePaint.setAlpha(10);

        horizonGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizonGradientPaint.setAlpha(getBackgroundPaint());
        // The new gradient paint has no shader yet, so this forces drawHorizon to build one.
        lastRoll = 1000f;

        pitchRollPaint = new Paint(fill);
        pitchRollPaint.setColor(ACCENT_COLOR);
        pitchRollPaint.setAlpha(getBackgroundPaint());

        centerPaint = new Paint(fill);
        centerPaint.setColor(VideoWidget.primaryColor);
        centerPaint.setStrokeWidth(5f);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);

        altCenterPaint = new Paint(centerPaint);
        altCenterPaint.setColor(VideoWidget.secondaryColor);

        faintPaint = new Paint(centerPaint);
        faintPaint.setStrokeWidth(2.5f);
        faintPaint.setAlpha(10);

        textPaint = new Paint(fill);
        textPaint.setColor(VideoWidget.primaryColor);
        textPaint.setStrokeWidth(2);
        textPaint.setShadowLayer(UIConstants.shadowDx, UIConstants.shadowDy, UIConstants.shadowRadius, UIConstants.shadowColor);
        textPaint.setTextSize(30);

        labelPaint = new Paint(fill);
        labelPaint.setColor(VideoWidget.secondaryColor);
        labelPaint.setStrokeWidth(2);
        labelPaint.setAlpha(255);

        // A RelativeLayout does not call onDraw unless this flag is cleared.
        setWillNotDraw(false);
    }

    /**
     * Without a live aircraft, the attitude is held level and the text is dimmed; otherwise the
     * angles are read from the camera or the airframe, depending on the source preference.
     */
    public void updateAttitude() {
        if (uasItem == null || uasItem.isDisconnected()) {
            rollDegrees = 0f;
            pitchDegrees = 0f;
            textPaint.setAlpha(FAINT_ALPHA);
        } else {
            if (source == AttitudeSource.Camera) {
                rollDegrees = (float) uasItem.getCameraRoll();
                pitchDegrees = (float) uasItem.getCameraPitch();
            } else {
                rollDegrees = (float) uasItem.getRoll();
                pitchDegrees = (float) uasItem.getPitch();
            }
            textPaint.setAlpha(DIM_ALPHA);
        }
        postInvalidate();
    }

    /**
     * Replays the three preference keys through the listener so current values are loaded before
     * change notifications begin.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.full_view_attitude_indicator_source");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.pref_ui_fullscreen_attitude_indicator_on");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.full_view_attitude_indicator_mode");
        UiPrefManager.addListener(this);
        updateAttitude();
        postInvalidate();
        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(this);
    }

    /**
     * Horizon first, so every scale and mark is drawn on top of it; all coordinates after the
     * translate are relative to the view centre.
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (uasItem != null) {
            canvas.translate(centerX, centerY); // Start at center

            if(connectionState != Reflector.StreamState.VIDEO) {
                drawHorizon(canvas);
            }

            if (showIndicator) {
                // leftMost 20 places the speed tape 20 px from the view's left edge, since
                // drawScale subtracts halfWidth.
                if (UiPrefManager.fullViewDrawSpeed) {
                    float speed = (float) NumberParser.convertSpeed(uasItem.getSpeed(), UASToolDropDownReceiver.getSpeedUnits());
                    drawScale(canvas, speed, 35f, 5f, 20f, 0f, SettingsAdapter.getUnitLabel(speedReadout));
                }
                if (UiPrefManager.fullViewDrawAlt) {
                    float alt = (float) SpanUtilities.convert(uasItem.getAltitude(), Span.METER, UASToolDropDownReceiver.getAltitudeUnits());
                    // The altitude tape sits 100 px in from the right edge.
                    drawScale(canvas, alt, 35f, 5f, (halfWidth * 2 - 100), 0f, SettingsAdapter.getUnitLabel(altReadout));
                }
                if (UiPrefManager.fullViewDrawVsi) {
                    double vsi = uasItem.getVerticalSpeed();
                    // Half the width of a digit, the spacing unit shared with drawScale and
                    // drawSpeedTape.
                    int charWidth = Math.round(textPaint.measureText("0") * 0.5f);
                    if (UiPrefManager.fullViewDrawAlt) {
                        // With the altitude tape on screen, the vertical-speed bar moves further
                        // left so the two do not overlap.
                        drawSpeedTape(canvas, (float) vsi, (int) (halfWidth - (charWidth * 14)), 0);
                    } else {
                        drawSpeedTape(canvas, (float) vsi, (int) (halfWidth - (charWidth * 2) - 10), 0);
                    }
                }
                if (UiPrefManager.fullViewDrawArc) {
                    drawRollScale(canvas);
                }

                switch (mode) {
                    case Ladder:
                        // clipSky saves the canvas, and the restore below undoes both that save
                        // and the clip, so the centre mark is drawn unclipped.
                        clipSky(canvas);
                        drawPitchLadder(canvas);
                        canvas.restore();
                        drawCenterMark(canvas);
                        break;
                    case Simple:
                        drawPitchOffsetMark(canvas);
                        break;
                    case None:
                    default:
                        // Nothing to draw
                        break;
                }
            }
        }
    }

    /**
     * Rotates by roll and then shifts by pitch along the rotated axis, so the ladder tilts and
     * scrolls with the aircraft. The ladder covers 30° on each side of the current pitch, in 5°
     * steps.
     */
    private void drawPitchLadder(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        final float fontHeight = fm.descent - fm.ascent;

        canvas.save(); // Apply roll for the pitch ladder
        canvas.rotate(-rollDegrees, 0, 0);

        canvas.translate(0, pitchDegrees * pixelsPerDegree);

        // Truncation toward zero, then snapping down to a multiple of 5. For example, 12.7 becomes
        // 12 and then 10, giving lines from -20 to 40, while -12.7 becomes -12 and then -10.
        int startPitch = (int) pitchDegrees;
        if (startPitch % 5 != 0) {
            startPitch = startPitch - (startPitch % 5);
        }
        int endPitch = startPitch + 30;
        startPitch = startPitch - 30;

        for (int pitch = startPitch; pitch <= endPitch; pitch += 5) {
            // Zero is skipped because the horizon marks level.
            if (pitch == 0) continue;
            // Multiples of 10 get full-length lines and a label; the 5° lines in between are 60%
            // long.
            float length = tickLength * ((Math.abs(pitch) % 10 == 0) ? 1.0f : 0.6f);
            // This cancels the earlier translate for the current pitch. With pitch 10 at 10 px/°,
            // the canvas moves down 100 and the 10° line sits at -100, landing on the centre.
            float y = -pitch * pixelsPerDegree;
            canvas.drawLine(Math.round(-length), Math.round(y), Math.round(length), Math.round(y), textPaint);

            String pText = String.valueOf(pitch);
            float textWidth = textPaint.measureText(pText);

            if (pitch % 10 == 0) {
                canvas.drawText(pitch + "°", -length - textWidth - 20, y + (fontHeight / 3f), textPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Removes from drawing a band above centre, rotated with the roll and as wide as half the
     * view. With halfHeight 450, the band runs from y -720 to -270, which hides upper ladder lines
     * near the roll arc.
     */
    private void clipSky(Canvas canvas) {
        canvas.save();
        float halfPixelRange = halfHeight * 0.6F;
        float wideOffset = halfWidth / 2f;
        RectF rect = new RectF(-wideOffset, -(halfHeight + halfPixelRange), wideOffset, -halfPixelRange);
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);

        Matrix m = new Matrix();
        m.setRotate(-rollDegrees, 0, 0);
        path.transform(m);

        // The caller restores the canvas once the clipped content is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    /**
     * A horizontal bar 2 × tickLength wide with a radius-7 filled dot at the origin; the line
     * keeps the 5 px stroke width even though the paint style is FILL.
     */
    private void drawCenterMark(Canvas canvas) {
        canvas.drawLine(Math.round(-tickLength), 0, Math.round(tickLength), 0, centerPaint);
        canvas.drawCircle(0f, 0f, Math.round(7f), centerPaint);
    }

    @SuppressWarnings("ConstantConditions")
    private void drawRollScale(Canvas canvas) {
        float radius = halfHeight * 0.75f;
        int[] markAngles = new int[]{-60, -45, -30, -20, -10, 0, 10, 20, 30, 45, 60};
        RectF oval = new RectF(-radius, -radius, radius, radius);
        Path arcPath = new Path();
        arcPath.addArc(oval, 180-rollDegrees, 180);
        PathMeasure pm = new PathMeasure(arcPath, false);
        float pathLength = pm.getLength();

        for (int angle: markAngles) {
            // Subtracting 90 makes angle 0 point straight up, and subtracting roll turns every
            // tick with the arc.
            float rad = (float) Math.toRadians(angle-90 - rollDegrees);

            // The ±30 and ±60 ticks start 10 px inside the arc and run to 20 px inside it; the
            // zero tick runs from the arc itself.
            float width = (angle % 30 == 0 && angle != 0) ? 10.0f : 0.0f;
            float outerX = (radius - width) * (float) Math.cos(rad);
            float outerY = (radius - width) * (float) Math.sin(rad);

            float innerX = (radius - ((angle % 30 == 0)?20:10)) * (float) Math.cos(rad);
            float innerY = (radius - ((angle % 30 == 0)?20:10)) * (float) Math.sin(rad);

            canvas.drawLine(Math.round(outerX), Math.round(outerY), Math.round(innerX), Math.round(innerY), textPaint);

            if (angle % 30 == 0 && angle != 0) {
                String angleText = String.valueOf(Math.abs(angle));
                float textWidth = textPaint.measureText(angleText);
                // Labels are placed by fraction of the arc length; for angle 30, |120| gives (180
                // − 120) / 180, one third of the way along.
                float posOnPath = pathLength * (180f-Math.abs(angle+90)) / 180f;
                canvas.drawTextOnPath(angleText + "°", arcPath, posOnPath - textWidth / 2f, 0f, textPaint);
            }
        }
    }

    /**
     * The level mark is moved by pitch along the rolled axis, but only up to ±25°. For example,
     * pitch 40 is drawn as 25, which is 250 px at 10 px/°.
     */
    private void drawPitchOffsetMark(Canvas canvas) {
        canvas.save();
        canvas.rotate(-rollDegrees, 0, 0);
        float offset = Math.max(pitchDegrees, -25f);
        offset = Math.min(offset, 25f);
        canvas.translate(0, offset * pixelsPerDegree);
        drawCenterMark(canvas);
        canvas.restore();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void drawHorizon(Canvas canvas) {
        float pitchOffsetPixels = (pitchDegrees * pixelsPerDegree);
        float offset = +0;

        float centerY = offset + pitchOffsetPixels;
        float rollRad = (float) Math.toRadians(-rollDegrees);
        float offsetX = (float) (offset * Math.cos(rollRad) - centerY * Math.sin(rollRad));
        float offsetY = (float) (offset * Math.sin(rollRad) + centerY * Math.cos(rollRad));

        float m = (float) Math.tan(rollRad);

        float yLeft = m * (-halfWidth - offsetX) + offsetY;
        float yRight = m * (halfWidth - offsetX) + offsetY;

        // The sky polygon runs from the horizon line up to the top edge, and the ground polygon
        // below mirrors it down to the bottom edge.
        Path skyPath = new Path();
        skyPath.moveTo(Math.round(-halfWidth), Math.round(yLeft));
        skyPath.lineTo(Math.round(halfWidth), Math.round(yRight));
        skyPath.lineTo(Math.round(halfWidth), Math.round(-halfHeight));
        skyPath.lineTo(Math.round(-halfWidth), Math.round(-halfHeight));
        skyPath.close();

        // The gradient is only rebuilt when the roll changed by more than a degree
        if (Math.abs(lastRoll - rollDegrees) > 1) {
            lastRoll = rollDegrees;
            // The gradient runs from the horizon point one halfHeight toward the sky side of the
            // rotated axis, from light blue at the horizon to HORIZON_COLOR by the midpoint.
            horizonGradientPaint.setShader(new LinearGradient(
                    Math.round(offsetX), Math.round(offsetY),
                    Math.round(offsetX + (float) Math.sin(rollRad) * halfHeight),
                    Math.round(offsetY - (float) Math.cos(rollRad) * halfHeight),
                    new int[]{0xFFBCE1EB, HORIZON_COLOR, HORIZON_COLOR},
                    new float[]{0, 0.5f, 1},
                    Shader.TileMode.CLAMP));
        }

        canvas.drawPath(skyPath, horizonGradientPaint);
        Path groundPath = new Path();
        groundPath.moveTo(Math.round(-halfWidth), Math.round(yLeft));
        groundPath.lineTo(Math.round(halfWidth), Math.round(yRight));
        groundPath.lineTo(Math.round(halfWidth), Math.round(halfHeight));
        groundPath.lineTo(Math.round(-halfWidth),Math.round(halfHeight));
        groundPath.close();
        canvas.drawPath(groundPath, pitchRollPaint);
    }

    /**
     * Right-aligns the source name 20 px from the right edge, 1.5 line heights above centre; a
     * null source is shown as Aircraft.
     */
    private void drawSourceLabel(Canvas canvas) {
        String label = String.format((source == null) ? AttitudeIndicatorOverlay.AttitudeSource.Aircraft.name() : source.name());
        float w = textPaint.measureText(label);
        float x = halfWidth - w - 20;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        float y = -height * 1.5f;
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Prints the value to the left of a narrow box that is 30 half-digits tall, then places a dot
     * in the box. The dot uses the value clamped to ±5, mapped by NumberParser.mapRange onto
     * ±markHeight, and is drawn at centerY − indicatorY so climbs sit above centre. For example, 8
     * is clamped to 5, the top end.
     */
    private void drawSpeedTape(Canvas canvas, float speed, int leftEdge, int centerY){
        if(uasItem == null){
            return;
        }
        String display = formatSpeed(speed);
        float charWidth = Math.round(textPaint.measureText("0") * 0.5f);
        float markHeight = (charWidth * 15);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(display, 0, display.length(), textBounds);
        // textPaint is shared by every helper, so alignment is put back to LEFT right after the
        // text is drawn.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(display, leftEdge - (charWidth * 4), centerY + (textBounds.height() / 2f), textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float min = -5;
        float max = 5;
        float clampedSpeed = Math.max(min, Math.min(max, speed));
        float indicatorY = NumberParser.mapRange(clampedSpeed, min, max, -markHeight, markHeight);

        canvas.drawRect(leftEdge - (charWidth * 4), centerY - markHeight, leftEdge, centerY + markHeight, gridPaint);
        canvas.drawCircle(leftEdge - (charWidth * 2.25f), centerY - indicatorY, charWidth, textPaint);
    }

    /**
     * Draws a moving tape for one value, with the value centred in a boxed readout. The amount is
     * negated so larger numbers appear higher up. For example, with amount 100, a span of 35 and
     * an interval of 5, min is -117.5 and baseIndex is -120. Lines then run from -80 to -115 and
     * are labelled 80 to 115, with 100 landing at the tape centre.
     */
    private void drawScale(Canvas canvas, float amount, float maximumVisibleAmount, float amountLinesInterval,
                               float leftMost, float topMost, String suffix) {
        amount *= -1;
        float min = amount - maximumVisibleAmount / 2f;
        int caretLines = (int) (maximumVisibleAmount / amountLinesInterval);
        int baseIndex = (int) (Math.floor((min) / amountLinesInterval) * amountLinesInterval);

        int charWidth = Math.round(textPaint.measureText("0") * 0.5f);
        float scaleHeight = charWidth * (maximumVisibleAmount / 2f);

        // Scale outline rectangle
        float left = leftMost - halfWidth;
        float top = topMost - scaleHeight;
        float scaleWidth = charWidth * 10f;
        float bottom = topMost + scaleHeight;
        canvas.drawRect(left, top, left + scaleWidth, bottom, gridPaint);

        String amountDescriptor;
        // Values under 10 in magnitude keep one decimal, so 3.14 shows as 3.1, while 123.4 shows
        // as 123.
        if (Math.abs(amount) < 10) {
            amountDescriptor = String.format("%.1f%s", amount * -1f, suffix);
        } else {
            amountDescriptor = String.format("%.0f%s", amount * -1f, suffix);
        }

        Rect textBounds = new Rect();
        textPaint.getTextBounds(amountDescriptor, 0, amountDescriptor.length(), textBounds);

        RectF textBox = new RectF(leftMost-halfWidth, topMost-(float)textBounds.height(),
                Math.max(leftMost - halfWidth + (float)textBounds.width(), leftMost - halfWidth + scaleWidth), topMost + (float)textBounds.height());

        // setColor also resets alpha to 255, replacing the alpha chosen in updateAttitude.
        // textPaint stays white until the end of this method, where its color and alpha are put back.
        int savedTextColor = textPaint.getColor();
        textPaint.setColor(Color.BLACK);
        canvas.drawRect (textBox, textPaint);

        textPaint.setColor(Color.WHITE);

        canvas.drawText(amountDescriptor, textBox.centerX() - (float)textBounds.width() / 2f, textBox.centerY() + (float)textBounds.height() / 2f, textPaint);

        Rect scaleTextDimensions = new Rect();
        textPaint.getTextBounds("12", 0, 2, scaleTextDimensions);

        canvas.save();
        RectF clipTop = new RectF(leftMost-halfWidth, top-(float)(scaleTextDimensions.height()*3),
                leftMost - halfWidth + scaleWidth, top );
        RectF clipBottom = new RectF(leftMost-halfWidth, bottom,
                leftMost - halfWidth + scaleWidth, bottom + (float)(scaleTextDimensions.height()*3) );

        // Areas just above and below the tape and behind the readout box are excluded, so
        // scrolling labels neither spill out nor overwrite the value.
        canvas.clipOutRect(clipTop);
        canvas.clipOutRect(clipBottom);
        canvas.clipOutRect(textBox);

        textPaint.setTextAlign(Paint.Align.CENTER);
        for(int line = -1; line <= caretLines - 1; line++) {
            // Steps downward from baseIndex + 40 (at line -1) to baseIndex + 5, one extra row
            // beyond the visible span, so a label is ready to scroll in.
            float currentAmount = baseIndex + amountLinesInterval * (caretLines - line);

            canvas.drawText(String.format("%d", (int)(currentAmount * -1)), leftMost - halfWidth + (4f * charWidth), top + ((currentAmount - min) * scaleHeight * 2f/ maximumVisibleAmount) - 1f + (float)scaleTextDimensions.height() / 2f, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(savedTextColor);
        canvas.restore();
    }

    /**
     * Treats the input as metres per second. Unless the altitude unit type is 1, it converts to
     * feet per second, so 2 becomes "6.6ft/s".
     */
    public static String formatSpeed(double mps) {
        if(UASToolDropDownReceiver.getAltitudeUnits().getType() != 1) {
            return String.format("%.1fft/s", mps * 3.280839895);
        } else {
            return String.format("%.1fm/s", mps);
        }
    }
    /**
     * A null key is ignored. An unknown source name is logged and the previous source is kept. The
     * mode is taken from UiPrefManager.attitudeIndicatorMode rather than from the preferences
     * passed in.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        if (key == null) return;
        switch (key) {
            case "uastool.pref_ui_fullscreen_attitude_indicator_on":
                this.showIndicator = sharedPreferences.getBoolean(key,
                        PrefDefaults.ATTITUDE_INDICATOR_ON);
                break;
            case "uastool.full_view_attitude_indicator_source":
                try {
                    this.source = AttitudeIndicatorOverlay.AttitudeSource.valueOf(
                            sharedPreferences.getString(key, PrefDefaults.ATTITUDE_INDICATOR_SOURCE));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Error: ", e);
                }
                break;
            case "uastool.full_view_attitude_indicator_mode":
                this.mode = AttitudeIndicatorOverlay.IndicatorMode.valueOf(
                        UiPrefManager.attitudeIndicatorMode);
                if (mode == null) {
                    mode = AttitudeIndicatorOverlay.IndicatorMode.valueOf(
                            PrefDefaults.ATTITUDE_INDICATOR_MODE);
                }
                break;
        }
    }

    /**
     * Constant names must match the stored preference strings, because they are parsed with
     * valueOf.
     */
    public enum AttitudeSource {
        Aircraft,
        Camera
    }

    public enum IndicatorMode {
        None,
        Ladder,
        Simple
    }

    /**
     * Reflector state comes first: a state change rebuilds textPaint, and updateAttitude must then
     * set its alpha again.
     */
    public void refresh() {
        refreshReflectorState();
        updateAttitude();
    }

    /**
     * An unchanged size returns early, avoiding a relayout. The view must already have layout
     * params, because they are read and edited here before updateLayout recomputes the drawing
     * sizes.
     */
    public void setDimension(int width, int height) {
        if((width == this.width) && (height == this.height)) {
            return;
        }
        this.width = width;
        this.height = height;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        Log.d(TAG, "Requesting resize from " + params.width + "x" + params.height + " to " + width + "x" + height);
        params.width = width;
        params.height = height;
        this.setLayoutParams(params);
        updateLayout();
        postInvalidate();
    }

    /**
     * Uses the same order as refresh, so paints match the new item's stream state before the
     * attitude is read.
     */
    public void setUASItem(UASItem item) {
        uasItem = item;
        refreshReflectorState();
        updateAttitude();
        this.postInvalidate();
    }
}
