package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;

/**
 * Calibration walk-through of the HereLink Blue controller: two sticks and a wheel for the left
 * trigger, no right trigger, so steps 11 and 12 are skipped.
 */
public class HereLinkSetupPage extends CalibrationStep {
    public HereLinkSetupPage() {
        super(ControllerType.HERELINK_BLUE.controller);
    }

    @Override
    public void advanceStep() {
        if (step == STEP_10) {
            step = STEP_13;
        } else {
            super.advanceStep();
        }
    }
}
