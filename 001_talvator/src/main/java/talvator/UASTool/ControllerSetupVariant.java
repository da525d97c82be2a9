package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;

/**
 * Controller setup steps that jump from step 8 straight to step 13.
 */
public class ControllerSetupVariant extends CalibrationStep {

    public ControllerSetupVariant(ControllerDefinition controller) {
        super(controller);
    }

    @Override
    public void advanceStep() {
        if (step == 8) {
            step = 13;
        } else {
            super.advanceStep();
        }
    }

}
