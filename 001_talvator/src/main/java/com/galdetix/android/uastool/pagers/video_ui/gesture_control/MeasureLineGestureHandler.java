/*
 * Turns a drag on the AR video overlay into a range-and-bearing line, converting canvas points to
 * GeoPoints through the overlay view. A touch down sets an anchor: the touch point itself, or,
 * when it lands within tolerance of the existing line's end, that line's start, so that the end
 * can be dragged. Moves that go past the tolerance convert the anchor and the finger to GeoPoints
 * and set them on the DynamicRabTool fetched from the view. In NEW_LINE mode, touch up raises
 * startNewLine, which makes the next drag release the view's tool before fetching one again.
 */
package com.galdetix.android.uastool.pagers.video_ui.gesture_control;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import talvator.UASTool.ArOverlayTouchHandler;
import talvator.UASTool.DynamicRabTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

public class MeasureLineGestureHandler extends ArOverlayTouchHandler {

    /**
     * Refetched from the view on every touch down and before each setPoints, because
     * releaseRabDisplayTool can change what the view returns.
     */
    DynamicRabTool rabTool;
    float lineStartX, lineStartY, lineEndX, lineEndY;
    /**
     * Canvas point the line starts from during a drag.
     */
    float anchorX, anchorY;
    /**
     * Starts false; raised on touch up in NEW_LINE mode and lowered by the next move whose points
     * both convert to GeoPoints.
     */
    boolean startNewLine;
    private GestureControlSettingsScreen.RangeBearingLineMode lineMode;

    /**
     * In canvas pixels; touch down tests each axis against it, while move and up need the distance
     * from the anchor to exceed it.
     */
    int TOUCH_TOLERANCE = 50;

    public MeasureLineGestureHandler(ArOverlayView view) {
        super(view, "MEASURE LINE");

        // Seeds lineMode, which otherwise stays null and would make the equals call in onTouchUp
        // fail.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), GestureControlSettingsScreen.RNB_LINE_MODE_KEY);
    }

    private void refreshRabTool() {
        rabTool = overlayView.getRabDisplayTool();
    }

    @Override
    protected boolean onTouchDown(MotionEvent event) {
        // Without the four corners, canvas and geo points cannot be converted, so the gesture is
        // refused.
        if (!overlayView.hasCorners()) {
            UASToolDropDownReceiver.showToast("Could not draw Measure Line: No 4 Corners");
            return false;
        }
        final float mx = event.getX(), my = event.getY();
        refreshRabTool();
        // Either endpoint is null when no line exists yet, and the touch then becomes a new
        // anchor.
        GeoPoint start = rabTool.getStartPoint(),
                end = rabTool.getEndPoint();
        if (start != null && end != null) {
            Matrix mat = overlayView.getCanvasMatrix();
            float[] s = overlayView.geoToCanvas(mat, start), e = overlayView.geoToCanvas(mat, end);
            // Either endpoint could not be projected onto the canvas, so the touch is refused.
            if (s == null || e == null) {
                return false;
            }
            // Touching near the end of the existing line moves that line instead of starting a new one
            if (Math.abs(mx - e[0]) < TOUCH_TOLERANCE &&
                    Math.abs(my - e[1]) < TOUCH_TOLERANCE) {
                // Anchoring at the start leaves the end under the finger. Example: end at
                // (200,300) and a touch at (230,280) differ by 30 and 20, both under 50, so this
                // branch runs.
                anchorX = s[0];
                anchorY = s[1];
                startNewLine = false;
                overlayView.invalidate();
                return true;
            }
        }
        // Anchors a fresh line at the touch point; startNewLine keeps the value set by the last
        // touch up.
        anchorX = event.getX();
        anchorY = event.getY();
        overlayView.invalidate();
        return true;
    }

    @Override
    protected boolean onTouchMove(MotionEvent event) {
        if (!overlayView.hasCorners()) {
            return false;
        }
        // Small jitter near the anchor is ignored, so a tap never draws a line.
        if (distance(anchorX, anchorY, event.getX(), event.getY()) > TOUCH_TOLERANCE) {
            lineStartX = anchorX;
            lineStartY = anchorY;
            lineEndX = event.getX();
            lineEndY = event.getY();
            PointD s = new PointD(lineStartX, lineStartY),
                    e = new PointD(lineEndX, lineEndY);
            GeoPoint gs = overlayView.canvasToGeo(s), ge = overlayView.canvasToGeo(e);
            if (gs != null && ge != null) {
                // Releases the previous tool once, on the first move of a new drag, so the earlier
                // line is left as it is.
                if (startNewLine) {
                    overlayView.releaseRabDisplayTool();
                    startNewLine = false;
                }
                refreshRabTool();
                rabTool.setPoints(gs, ge);
            } else if (rabTool != null && !startNewLine) {
                overlayView.releaseRabDisplayTool();
                rabTool.stop();
            }
            overlayView.invalidate();
        }
        // Moves always return false whether or not a line was drawn.
        return false;
    }

    @Override
    protected boolean onTouchUp(MotionEvent event) {
        // Only a drag that ended beyond the tolerance counts as handled; a short touch returns
        // false.
        if (distance(anchorX, anchorY, event.getX(), event.getY()) > TOUCH_TOLERANCE) {
            // In MOVE_LINE mode the flag stays as it is, so the next drag keeps reusing the same
            // tool.
            if (lineMode.equals(GestureControlSettingsScreen.RangeBearingLineMode.NEW_LINE)) {
                startNewLine = true;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, @Nullable String key) {
        // Null keys are ignored; only the line mode key affects this handler.
        if (key == null) return;
        if (key.equals(GestureControlSettingsScreen.RNB_LINE_MODE_KEY)) {
            String mode = pref.getString(key, GestureControlSettingsScreen.DEFAULT_LINE_MODE);
            try {
                // valueOf throws IllegalArgumentException for any name that is not an enum
                // constant, which the catch turns into the default mode.
                lineMode = GestureControlSettingsScreen.RangeBearingLineMode.valueOf(
                        mode);
            } catch (IllegalArgumentException ex) {
                // unknown stored value, fall back to the default
                lineMode = GestureControlSettingsScreen.RangeBearingLineMode.valueOf(
                        GestureControlSettingsScreen.DEFAULT_LINE_MODE);
            }
        }
    }
}
