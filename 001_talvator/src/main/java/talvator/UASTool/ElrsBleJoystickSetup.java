/*
 * Supplies the setup for a controller named "ELRS BLE Joystick": a default calibration profile
 * that maps its motion axes onto two sticks and two triggers, plus the setup layout, the
 * calibration step and a fixed list of button actions. Motion events pass through onMotion, which
 * sends one id to the axis handler and leaves all others to the base definition.
 */
package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

public class ElrsBleJoystickSetup extends ControllerDefinition
{
    public final static String DEVICE_NAME = "ELRS BLE Joystick";
    public final static String DEFAULT_PROFILE = "DEFAULT";

    @Override
    public boolean onMotion(int deviceId, MotionEvent event) {
        // Only a deviceId equal to MotionEvent.AXIS_Z goes to handleAxis; every other value goes
        // to the superclass.
        switch (deviceId) {
            case MotionEvent.AXIS_Z:
                return handleAxis(deviceId, event);
            default:
                return super.onMotion(deviceId, event);
        }
    }

    @Override
    public CalibrationStep getControllerSetup() {
        return new CalibrationStep(ControllerType.ElrsBle.controller);
    }

    @Override
    public int getSetupLayout() {
        return PluginResources.Layout.controller_setup_elrs_ble;
    }

    @Override
    public ControllerCalibration createCalibration() {
        // Each control is bound to one axis together with the raw values counted as its ends. Both
        // Y axes list -1 as max and 1 as min, so their readings are inverted.
        ControllerCalibration calibration = new ControllerCalibration();
        calibration.name = DEFAULT_PROFILE;
        calibration.leftStickX.axis = MotionEvent.AXIS_RY;
        calibration.leftStickX.maxValue = 1;
        calibration.leftStickX.minValue = -1;
        calibration.leftStickY.axis = MotionEvent.AXIS_RX;
        calibration.leftStickY.maxValue = -1;
        calibration.leftStickY.minValue = 1;
        calibration.rightStickX.axis = MotionEvent.AXIS_X;
        calibration.rightStickX.maxValue = 1;
        calibration.rightStickX.minValue = -1;
        calibration.rightStickY.axis = MotionEvent.AXIS_Y;
        calibration.rightStickY.maxValue = -1;
        calibration.rightStickY.minValue = 1;
        calibration.leftTrigger.axis = MotionEvent.AXIS_RZ;
        calibration.leftTrigger.maxValue = 1;
        calibration.leftTrigger.minValue = -1;
        calibration.rightTrigger.axis = MotionEvent.AXIS_THROTTLE;
        calibration.rightTrigger.maxValue = 1;
        calibration.rightTrigger.minValue = 0;
        calibration.stickType = ControllerCalibration.StickType.VerticalTrigger;
        return calibration;
    }

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public ArrayList<ActionOption> getButtonMappings() {
        // Builds a new list on every call through an anonymous ArrayList subclass whose
        // initializer adds the four id and label pairs in this order.
        return new ArrayList<ActionOption>() {{
            add(new ActionOption(1001, "ZOOM RATE"));
            add(new ActionOption(1000, "GIMBAL PITCH"));
            add(new ActionOption(96, "ARM/DISARM"));
            add(new ActionOption(97, "EMERGENCY PAUSE"));
        }};
    }
}
