package talvator.UASTool;

import android.view.MotionEvent;

/**
 * One controller axis and the raw values it reports at its two ends. minValue is the raw value
 * of full negative deflection and maxValue that of full positive deflection, so an axis is
 * reversed by swapping them. An axis index of -1 means unassigned.
 */
public class AxisRange {
    public int axis = -1;
    public float minValue = Float.NaN;
    public float maxValue = Float.NaN;

    /** True once an axis and two distinct end values are set. */
    public boolean isCalibrated() {
        return axis >= 0 && !Float.isNaN(minValue) && !Float.isNaN(maxValue) && minValue != maxValue;
    }

    /**
     * Maps a raw axis value onto -1..1: maxValue gives 1 and minValue gives -1. A range that takes
     * in 0 (a stick, or a trigger resting at 0) is measured from 0 on each side, so the resting
     * value reads 0; other ranges from their middle. Values beyond the ends are clamped, and an
     * uncalibrated axis gives 0.
     */
    public float normalize(float raw) {
        if (!isCalibrated())
            return 0f;
        boolean takesZero = Math.min(minValue, maxValue) <= 0f && Math.max(minValue, maxValue) >= 0f;
        float centre = takesZero ? 0f : (maxValue + minValue) / 2f;
        float offset = raw - centre;
        float v;
        if (offset == 0f) {
            v = 0f;
        } else if (Math.signum(offset) == Math.signum(maxValue - centre)) {
            v = offset / (maxValue - centre);
        } else {
            v = minValue == centre ? 0f : -offset / (minValue - centre);
        }
        return Math.max(-1f, Math.min(1f, v));
    }

    /** The normalised value of this axis in the event, or 0 when the axis is unassigned. */
    public float readValue(MotionEvent event) {
        if (event == null || axis < 0)
            return 0f;
        return normalize(event.getAxisValue(axis));
    }
}
