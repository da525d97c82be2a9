package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;

/**
 * Calibration walk-through of the Tomahawk grip, which has one stick and no triggers: after the
 * two stick axes (steps 1-4) it goes straight to the end.
 */
public class GripSetup extends CalibrationStep {
    public GripSetup(ControllerDefinition controller) {
        super(controller);
    }

    @Override
    public void advanceStep() {
        if (step == STEP_4) {
            step = STEP_13;
        } else {
            super.advanceStep();
        }
    }
}
