/*
 * Calibration step whose advanceStep jumps from 9 to 11 and from 11 to 13, so steps 10 and 12 are
 * passed over; every other step defers to the base class.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;

public class ControllerSetupPhase extends CalibrationStep {
    public ControllerSetupPhase(ControllerDefinition controller) {
        super(controller);
    }

    @Override
    public void advanceStep() {
        if (this.step == 9) {
            this.step = 11;
        } else if (step == 11) {
            this.step = 13;
        } else {
            super.advanceStep();
        }
    }
}
