package talvator.UASTool;

import android.view.MotionEvent;

/**
 * The calibration of one stick or trigger axis, remembering the last value read from it.
 */
public class AxisConfig extends AxisRange {
    private transient float value;

    /** Reads the axis from the event and keeps the result for {@link #getValue()}. */
    public float getValue(MotionEvent event) {
        value = readValue(event);
        return value;
    }

    /** The last value read, -1..1. */
    public float getValue() {
        return value;
    }
}
