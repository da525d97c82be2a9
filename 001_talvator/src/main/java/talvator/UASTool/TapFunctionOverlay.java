/*
 * Shows, on an AR overlay view, the name of the function a tap triggered at the tap point for 600
 * milliseconds. The constructor registers with the overlay view and the preference manager and
 * applies the current text colour. handleTap records position and name and restarts the timer,
 * draw renders the text while a position is set and the display preference is on, and the timer's
 * finish clears it. The gesture hooks here do nothing, returning false and the label "NO ACTION".
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;

public abstract class TapFunctionOverlay implements ArOverlayView.Overlay, SharedPreferences.OnSharedPreferenceChangeListener {

    private float currentX;
    private float currentY;

    private String currentFunction;

    private CountDownTimer drawTimer;

    private Paint textPaint;

    public TapFunctionOverlay(ArOverlayView arOverlayView) {
        arOverlayView.addOverlay(this);
        UiPrefManager.addListener(this);
        // In this class only the colour key has an effect, so the first call does nothing here;
        // the second builds textPaint, which draw needs.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.pref_display_function_tap");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.pref_osd_text_color");
    }

    private void updateTextPaint() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(UiPrefManager.osdTextColor);
        // The Paint is created once; later colour changes only recolour it.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(3f);
            textPaint.setTextSize(UIConstants.reticleTextHalf);
        }
        textPaint.setColor(color);
    }

    public void destroy() {
        UiPrefManager.removeListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!UiPrefManager.displayFunctionTap) return;

        // Zero coordinates mean nothing is showing, since the timer's finish resets them to 0; a
        // tap exactly at x or y 0 is therefore not drawn.
        if (currentX > 0 && currentY > 0) {
            PaintHelper.drawCenteredText(canvas, currentFunction, currentX, currentY, textPaint);
        }
    }

    public boolean isHit(MotionEvent event) {
        return false;
    }


    public String getShortPressFunction() {
        return "NO ACTION";
    }

    public boolean handleShortPress(MotionEvent event) {
        return false;
    }

    public String getLongPressFunction() {
        return "NO ACTION";
    }

    public boolean handleLongPress(MotionEvent event) {
        return false;
    }

    public String getDragFunction() {
        return "NO ACTION";
    }

    public boolean handleDrag(MotionEvent event) {
        return false;
    }

    public String getDoubleTapFunction() {
        return "NO ACTION";
    }

    public boolean handleDoubleTap(MotionEvent event) {
        return false;
    }

    /**
     * Returns false, so the event is reported as not consumed.
     */
    public boolean handleTap(MotionEvent event, String buttonName) {
        currentX = event.getX();
        currentY = event.getY();
        currentFunction = buttonName;
        startDrawTimer();
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s) {
        if (s != null && s.equals("uastool.pref_osd_text_color")) {
            updateTextPaint();
        }
    }

    /**
     * Cancelling the old timer first keeps an earlier tap's finish from clearing a newer label
     * early.
     */
    public void startDrawTimer() {
        if (drawTimer != null) {
            drawTimer.cancel();
        }

        // 600 ms total with 50 ms ticks; onTick does nothing, only onFinish matters.
        drawTimer = new CountDownTimer(600, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                currentX = 0;
                currentY = 0;
                currentFunction = "";
                if (drawTimer != null) {
                    drawTimer.cancel();
                }
                drawTimer = null;
            }
        }.start();
    }
}
