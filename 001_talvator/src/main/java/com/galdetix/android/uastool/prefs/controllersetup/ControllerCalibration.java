/*
 * Holds a controller's name and the axis configuration for two sticks and two triggers. It reports
 * calibrated only when all six axes are calibrated.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import talvator.UASTool.AxisConfig;

public class ControllerCalibration {
    public static final String TAG = "ControllerConfig";
    public String name;
    public AxisConfig leftStickX;
    public AxisConfig leftStickY;
    public AxisConfig rightStickX;
    public AxisConfig rightStickY;
    public AxisConfig leftTrigger;
    public AxisConfig rightTrigger;

    /**
     * Neither constructor sets this field, so it stays null until a caller assigns it.
     */
    public StickType stickType;

    public ControllerCalibration() {
        // Uses an empty name. CalibrationStep.recordAxis fills in a name later if it is still
        // empty.
        this("");
    }

    public ControllerCalibration(String name) {
        this.name = name;
        this.leftStickX = new AxisConfig();
        this.leftStickY = new AxisConfig();
        this.rightStickX = new AxisConfig();
        this.rightStickY = new AxisConfig();
        this.leftTrigger = new AxisConfig();
        this.rightTrigger = new AxisConfig();
    }

    /**
     * Stops at the first axis that is not calibrated.
     */
    public boolean isCalibrated() {
        return leftStickX.isCalibrated() &&
                leftStickY.isCalibrated() &&
                rightStickX.isCalibrated() &&
                rightStickY.isCalibrated() &&
                leftTrigger.isCalibrated() &&
                rightTrigger.isCalibrated();
    }

    /**
     * Top stick value, read from the right trigger axis.
     */
    public float getTopStickValue() {
        return rightTrigger.getValue();
    }

    public enum StickType {
        VerticalTrigger,
        HorizontalTrigger,
        TopStick,
        None;
    }
}
