/*
 * Walks a controller calibration through thirteen steps and records each stick and trigger axis's
 * index and extreme values into a ControllerCalibration. The caller calls advanceStep to move to
 * the next step and passes motion events to recordAxis. The current step decides which field
 * recordAxis writes. The getStepNValue methods give the direction, +1 or -1, that the current step
 * expects for one axis pair. STEP_13 ends the sequence.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.view.MotionEvent;

import atak.core.NonNull;

import talvator.UASTool.ControllerDefinition;

import com.galdetix.coremap.filesystem.FileSystemUtils;

public class CalibrationStep {
    public static final int STEP_IDLE = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;
    public static final int STEP_9 = 9;
    public static final int STEP_10 = 10;
    public static final int STEP_11 = 11;
    public static final int STEP_12 = 12;
    public static final int STEP_13 = 13;

    /**
     * Starts at STEP_IDLE (0). While the step is 0 or 13, recordAxis matches no case and only
     * fills in the name.
     */
    protected int step = STEP_IDLE;
    /**
     * Taken from controller.getCalibration() at construction. recordAxis writes into this object.
     */
    protected ControllerCalibration config;
    protected ControllerDefinition controller;

    public CalibrationStep(ControllerDefinition controller) {
        this.controller = controller;
        config = controller.getCalibration();
    }

    /**
     * advanceStep stops at STEP_13, so once this returns true it keeps returning true.
     */
    public boolean isFinished() {
        return step >= STEP_13;
    }

    public int getStep() {
        return step;
    }

    /**
     * Left stick X pair: returns 1 at STEP_3, where maxValue is recorded, and -1 at STEP_4, where
     * minValue is recorded.
     */
    public float getStep3Value() {
        switch (step) {
            case STEP_3:
                return 1;
            case STEP_4:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Left stick Y pair, with the order reversed: returns -1 at STEP_1 (minValue) and 1 at STEP_2
     * (maxValue).
     */
    public float getStep1Value() {
        switch (step) {
            case STEP_1:
                return -1;
            case STEP_2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Left trigger pair: returns 1 at STEP_9 (maxValue) and -1 at STEP_10 (minValue).
     */
    public float getStep9Value() {
        switch (step) {
            case STEP_9:
                return 1;
            case STEP_10:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Right stick X pair: returns 1 at STEP_5 (maxValue) and -1 at STEP_6 (minValue).
     */
    public float getStep5Value() {
        switch (step) {
            case STEP_5:
                return 1;
            case STEP_6:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Right stick Y pair: returns -1 at STEP_7 (minValue) and 1 at STEP_8 (maxValue).
     */
    public float getStep7Value() {
        switch (step) {
            case STEP_7:
                return -1;
            case STEP_8:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Right trigger pair: returns 1 at STEP_11 (maxValue) and -1 at STEP_12 (minValue).
     */
    public float getStep11Value() {
        switch (step) {
            case STEP_11:
                return 1;
            case STEP_12:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * The step is clamped at the top. From STEP_12, one call gives 13, and a second call still
     * gives 13.
     */
    public void advanceStep() {
        if (step < STEP_13) {
            step += 1;
        }
    }

    /**
     * Each accepted event overwrites the axis index and one bound for the current step. The last
     * event before advanceStep therefore wins.
     */
    public void recordAxis(@NonNull MotionEvent event, int axisIndex) {
        if (!controller.isControllerMotionEvent(event)) {
            return;
        }

        // Runs at any step, including idle. The device name is tried first, then a fixed default.
        if (FileSystemUtils.isEmpty(config.name)) {
            config.name = event.getDevice().getName();
        }
        if (FileSystemUtils.isEmpty(config.name)) {
            //If the above doesn't work then fallback to this default
            config.name = "Parrot MPP3";
        }

        // Both steps of a pair write the axis index, so the second step can replace the axis
        // chosen in the first.
        switch (step) {
            case STEP_1:
                config.leftStickY.axis = (axisIndex);
                config.leftStickY.minValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_2:
                config.leftStickY.maxValue = (event.getAxisValue(axisIndex));
                config.leftStickY.axis = (axisIndex);
                break;
            case STEP_3:
                config.leftStickX.axis = (axisIndex);
                config.leftStickX.maxValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_4:
                config.leftStickX.axis = (axisIndex);
                config.leftStickX.minValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_5:
                config.rightStickX.axis = (axisIndex);
                config.rightStickX.maxValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_6:
                config.rightStickX.axis = (axisIndex);
                config.rightStickX.minValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_7:
                config.rightStickY.axis = (axisIndex);
                config.rightStickY.minValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_8:
                config.rightStickY.axis = (axisIndex);
                config.rightStickY.maxValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_9:
                config.leftTrigger.axis = (axisIndex);
                config.leftTrigger.maxValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_10:
                config.leftTrigger.axis = (axisIndex);
                config.leftTrigger.minValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_11:
                config.rightTrigger.axis = (axisIndex);
                config.rightTrigger.maxValue = (event.getAxisValue(axisIndex));
                break;
            case STEP_12:
                config.rightTrigger.axis = (axisIndex);
                config.rightTrigger.minValue = (event.getAxisValue(axisIndex));
                break;
        }
    }

    /**
     * isComplete, getStepIndex, nextStep and recordStep only delegate to isFinished, getStep,
     * advanceStep and recordAxis.
     */
    public boolean isComplete() {
        return isFinished();
    }

    public int getStepIndex() {
        return getStep();
    }

    public void nextStep() {
        advanceStep();
    }

    public void recordStep(MotionEvent event, int axisIndex) {
        recordAxis(event, axisIndex);
    }
}
