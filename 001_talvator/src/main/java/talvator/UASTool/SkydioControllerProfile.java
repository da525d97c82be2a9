/*
 * Supplies the setup layout, calibration step, default axis calibration and button list that
 * controller setup uses for this device.
 */
package talvator.UASTool;

import java.util.ArrayList;

/**
 * Controller definition for the Skydio controller HID, with its axis calibration and button mappings
 */
public class SkydioControllerProfile extends ControllerDefinition {
    static public final String NAME = "Skydio Controller";
    static public final String HID_ID = "HID 3199:f500";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep createCalibrationStep() {
        // The calibration step is built from the controller held by ControllerType.SKYDIO.
        return new com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep(ControllerType.SKYDIO.controller);
    }

    @Override
    public int getSetupLayoutId() {
        return com.galdetix.android.uastool.plugin.R.layout.controller_setup_skydio;
    }

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration getDefaultCalibration(){
        // Each call builds a new calibration, named by HID_ID rather than NAME.
        com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration cal = new com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration();
        cal.name = HID_ID;
        cal.leftStickX.axis = 0;
        cal.leftStickX.minValue = -1;
        cal.leftStickX.maxValue = 1;
        cal.leftStickY.axis = 1;
        cal.leftStickY.minValue = -1;
        cal.leftStickY.maxValue = 1;
        // The left stick uses axes 0 and 1, the right stick axes 11 and 14, and the triggers axes
        // 12 and 13, all spanning -1 to 1.
        cal.rightStickX.axis = 11;
        cal.rightStickX.minValue = -1;
        cal.rightStickX.maxValue = 1;
        cal.rightStickY.axis = 14;
        cal.rightStickY.minValue = -1;
        cal.rightStickY.maxValue = 1;
        cal.leftTrigger.axis = 12;
        cal.leftTrigger.minValue = -1;
        cal.leftTrigger.maxValue = 1;
        cal.rightTrigger.axis = 13;
        // Min and max are swapped for the right trigger only, so its reading runs the opposite way
        // to the left trigger's.
        cal.rightTrigger.minValue = 1;
        cal.rightTrigger.maxValue = -1;
        cal.stickType = com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration.StickType.HorizontalTrigger;
        return cal;
    }
    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {

        // Double-brace initialization builds a new anonymous ArrayList subclass on each call,
        // holding eight code-to-label mappings in this order.
        return new ArrayList<ButtonMapping>() {{
            add(new ButtonMapping(1000,"GIMBAL PITCH"));
            add(new ButtonMapping(1001,"ZOOM STEP"));
            add(new ButtonMapping(98,"EMERGENCY PAUSE"));
            add(new ButtonMapping(109,"TAKEOFF/LAND"));
            add(new ButtonMapping(101,"RTL"));
            add(new ButtonMapping(105,"HOLD FOR GIMBAL CONTROL"));
            add(new ButtonMapping(104,"MAPSHOT"));
            add(new ButtonMapping(102,"RESET GIMBAL"));
        }};
    }

}
