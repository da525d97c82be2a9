package talvator.UASTool;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Utility functions for reading gamepad axes and key names from input events.
 */
public class MotionEventUtils {

    /** Whether the axis value lies outside the flat range of the device. */
    protected static boolean isAxisActive(final int axis, MotionEvent event) {

        // A null event, or an axis with no motion range, counts as inactive.
        InputDevice.MotionRange range = event == null || event.getDevice() == null ? null : event.getDevice().getMotionRange(
                axis,
                event.getSource()
        );

        if (range == null) {
            return false;
        }
        else {
            // The raw axis value, not a normalized one, is compared against the device's flat.
            return Math.abs(
                    event.getAxisValue(axis)
            )
                    > event.getDevice().getMotionRange(axis, event.getSource()).getFlat()
            ;
        }
    }

    /**
     * Hard clamp to normalized axis values.
     */
    public static float clampAxis(float v) {
        // NaN fails both comparisons and is returned unchanged.
        if (v < -1f) return -1f;
        if (v >  1f) return  1f;
        return v;
    }

    /** Returns a readable name for the given gamepad axis. */
    public static String describeAxis(int axis) {
        return String.format("%d: %s", axis, MotionEventUtils.getAxisName(axis));
    }

    /** Returns the name of the MotionEvent AXIS_ constant for the given axis. */
    public static String getAxisName(final int axis) {
        return NumberParser.findConstantName(MotionEvent.class, "AXIS_", axis);
    }

    public static float getAxisValue(MotionEvent event, int axis) {
        // A history position of -1 selects the current sample instead of a historical one.
        return getAxisValueAtHistory(event, axis, -1);
    }

    public static float getAxisValueAtHistory(MotionEvent event, int axis, int historyPos) {
        final InputDevice device = event == null ? null : event.getDevice();
        final InputDevice.MotionRange range = device == null ? null : device.getMotionRange(
                axis,
                event.getSource()
        );

        float value = historyPos < 0
                ? event.getAxisValue(axis)
                : event.getHistoricalAxisValue(axis, historyPos);

        // With no device or motion range, the raw value is returned without normalizing or
        // dead-zoning.
        if (range != null) {
            // normalize the value based on the motion range.

            final float flat = range.getFlat();
            final float normVal = normalizeAxisValue(value, range);

            if (Math.abs(normVal - 0f) > flat) {
                return normVal;
            }
            else {
                return 0f;
            }
        }

        return value;
    }

    /** Parses the name for the given key event. */
    public static String getKeyName(int keyCode) {
        // For example, KEYCODE_DPAD_UP becomes "DPAD UP".
        return KeyEvent.keyCodeToString(keyCode)
                .replace("KEYCODE_", "").replace("_", " ");
    }

    public static float normalizeAxisValue(float axisValue, InputDevice.MotionRange range) {

        // With no range, min -1 and max 1 make the mapping the identity, with a 0.01 dead zone.
        // For min 0 and max 255, a value of 191.25 maps to 0.5.
        float minimum = range == null ? -1f : range.getMin();

        // maps the value from [min, max] to [-1, 1]
        float normalized = (axisValue - minimum)
                * 2f
                / ((range == null ? 1f : range.getMax()) - minimum)
                + -1f;

        // values inside the flat range are treated as zero
        if (Math.abs(normalized) > (range == null ? .01 : range.getFlat())) {
            return normalized;
        }
        else {
            return 0f;
        }
    }

}
