/*
 * Controller profile for the device named "Pocket USB Joystick". It supplies axis assignments and
 * ranges, a layout resource, two button actions, and a calibration step. It also routes motion for
 * two key codes to the inherited special-axis handler, while every other code goes to the base
 * class. Each getter builds a new object per call, so callers can change the result without
 * affecting later calls.
 */
package talvator.UASTool;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PocketJoystickSetup extends ControllerDefinition {
    public static final String DEVICE_NAME = "Pocket USB Joystick";
    public static final String PROFILE_DEFAULT = "DEFAULT";

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration getStickConfig() {
        // Setup the default profile for the controller
        com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration calibration =
                new com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration();
        calibration.name = PROFILE_DEFAULT;

        // Each entry pairs an Android MotionEvent axis with the raw values taken as the ends of
        // its range.
        calibration.leftStickX    .axis = MotionEvent.AXIS_RX; // left joystick x
        calibration.leftStickX    .maxValue =  1;
        calibration.leftStickX    .minValue = -1;

        calibration.leftStickY    .axis = MotionEvent.AXIS_Z; // left joystick y
        // Max and min are swapped on both vertical stick axes, so a raw -1 counts as the top of
        // the range and the vertical direction is inverted relative to the horizontal axes.
        calibration.leftStickY    .maxValue = -1;
        calibration.leftStickY    .minValue =  1;

        calibration.rightStickX   .axis = MotionEvent.AXIS_X; // right joystick x
        calibration.rightStickX   .maxValue =  1;
        calibration.rightStickX   .minValue = -1;

        calibration.rightStickY   .axis = MotionEvent.AXIS_Y; // right joystick y
        calibration.rightStickY   .maxValue = -1;
        calibration.rightStickY   .minValue =  1;

        calibration.leftTrigger   .axis = MotionEvent.AXIS_RZ; // left trigger
        // The left trigger spans the full -1 to 1 range, unlike the right trigger below, which
        // starts at 0.
        calibration.leftTrigger   .maxValue = 1;
        calibration.leftTrigger   .minValue = -1;

        // The right trigger only maps its positive direction.
        calibration.rightTrigger  .axis = MotionEvent.AXIS_THROTTLE; // right trigger
        calibration.rightTrigger  .maxValue =  1;
        calibration.rightTrigger  .minValue =  0;

        calibration.stickType = com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration.StickType.VerticalTrigger;

        return calibration;
    }

    @Override
    public int getTitleResource() {
        // The value is a layout resource from the plugin's R class, not a string resource.
        return com.galdetix.android.uastool.plugin.R.layout.controller_setup_pocket;
    }

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep getControllerSetup() {
        return new com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep(ControllerType.POCKET.controller);
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        // Double-brace initialization builds an anonymous ArrayList subclass holding the A and B
        // button mappings.
        return new ArrayList<ButtonMapping>() {{
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A, "ARM/DISARM"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B, "EMERGENCY PAUSE"));
        }};
    }

    @Override
    public boolean handleMotion(int keyCode, MotionEvent event) {
        // Key codes 20 and 13 are handled by handleSpecialAxis; any other code falls through to
        // the base class.
        switch (keyCode) {
            case 20:
            case 13:
                return handleSpecialAxis(keyCode, event);
            default:
                return super.handleMotion(keyCode, event);
        }
    }
}
