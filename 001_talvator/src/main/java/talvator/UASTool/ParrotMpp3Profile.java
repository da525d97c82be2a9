/*
 * Describes the MPP3 controller for ControllerDefinition: a setup step, a setup description
 * layout, an axis calibration, default button mappings and a model name. The calibration carries
 * the Skycontroller 3 name, while getModelName reports the MPP3 name, so the two strings differ.
 * Each getter builds a new object on every call.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

/** 
 * Controller profile for the Parrot MPP3. Its stick calibration is
 * named after the Parrot Skycontroller 3.
 */
public class ParrotMpp3Profile extends ControllerDefinition {

    public static final String SKYCONTROLLER_NAME = "Parrot Parrot Skycontroller 3";
    public static final String MPP3_NAME = "Parrot MPP3";

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep getControllerSetup() {

        // Wraps the controller held by the ANAFI_MPP3 entry of ControllerType, and makes a new
        // step on each call.
        return new CalibrationStep(ControllerType.ANAFI_MPP3.controller);
    }

    @Override
    public int getSetupDescriptionId(){
        // Reuses the ANAFI setup layout as the description of this controller.
        return com.galdetix.android.uastool.plugin.PluginResources.Layout.controller_setup_anafi;
    }

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration getControllerConfig() {
        ControllerCalibration calibration = new ControllerCalibration();
        calibration.name = SKYCONTROLLER_NAME;
        // Every axis uses the same symmetric bound, and on the X axes and triggers min is the
        // negative value and max the positive one.
        calibration.leftStickX.axis = 0;
        calibration.leftStickX.maxValue = 0.78740156f;
        calibration.leftStickX.minValue = -0.78740156f;

        // The Y axes swap the signs of max and min, so their direction is inverted compared with
        // the X axes and triggers.
        calibration.leftStickY.axis = 1;
        calibration.leftStickY.maxValue = -0.78740156f;
        calibration.leftStickY.minValue = 0.78740156f;

        // The right stick and trigger axes use indices 11 through 14.
        calibration.rightStickX.axis = 11;
        calibration.rightStickX.maxValue = 0.78740156f;
        calibration.rightStickX.minValue = -0.78740156f;

        calibration.rightStickY.axis = 12;
        calibration.rightStickY.maxValue = -0.78740156f;
        calibration.rightStickY.minValue = 0.78740156f;

        calibration.leftTrigger.axis = 13;
        calibration.leftTrigger.maxValue = 0.78740156f;
        calibration.leftTrigger.minValue = -0.78740156f;

        calibration.rightTrigger.axis = 14;
        calibration.rightTrigger.maxValue = 0.78740156f;
        calibration.rightTrigger.minValue = -0.78740156f;
        calibration.stickType = ((ControllerCalibration.StickType)null).VerticalTrigger;

        return calibration;
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        // Fills an anonymous ArrayList subclass in its instance initializer, so callers get a new
        // list each time and changes to one list never reach another.
        return new ArrayList<ButtonMapping>() {{
            add(new ButtonMapping(1000, "GIMBAL PITCH"));
            add(new ButtonMapping(1001, "ZOOM RATE"));
            add(new ButtonMapping(96, "TAKEOFF/LAND"));
            add(new ButtonMapping(99, "RTL"));
            add(new ButtonMapping(98, "CAPTURE VIDEO"));
            add(new ButtonMapping(97, "RESET GIMBAL"));
            add(new ButtonMapping(103, "NO ACTION"));
            add(new ButtonMapping(102, "NO ACTION"));
            add(new ButtonMapping(100, "NO ACTION"));
            add(new ButtonMapping(101, "NO ACTION"));
        }};
    }

    @Override
    public String getModelName() {
        return MPP3_NAME;
    }
}
