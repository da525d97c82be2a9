/*
 * Describes a generic gamepad for controller setup: a display name, a setup step and layout
 * resource, a default calibration, and a default list of button commands. buildSetup fills a
 * calibration named DEFAULT, mapping both sticks and both triggers to Android motion axes with a
 * -1 to 1 range each. buildCommands maps ten Android key codes to command labels, returning a new
 * list on each call.
 */
package talvator.UASTool;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

public class GenericGamepadConfig extends ControllerDefinition {
    public static final String DISPLAY_NAME = "Generic Gamepad";


    public static final String DEFAULT_PROFILE = "DEFAULT";

    //region Configuration Setup
    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public CalibrationStep createSetup() {
        return new ControllerSetupPhase(ControllerType.GENERIC_GAMEPAD.controller);
    }

    @Override
    public int getSetupLabelRes() {
        return PluginResources.Layout.controller_setup_generic;
    }

    @Override
    public ControllerCalibration buildSetup() {
        ControllerCalibration cur = new ControllerCalibration();
        cur.name = DEFAULT_PROFILE;

        // These locals refer to the calibration's own AxisRange objects, so setting their fields
        // configures cur directly; the objects must already exist or this throws
        // NullPointerException.
        AxisRange leftStickX = cur.leftStickX;
        leftStickX.axis = MotionEvent.AXIS_X;
        leftStickX.maxValue = 1.0F;
        leftStickX.minValue = -1.0F;
        AxisRange leftStickY = cur.leftStickY;
        leftStickY.axis = MotionEvent.AXIS_Y;
        leftStickY.maxValue = 1.0F;
        leftStickY.minValue = -1.0F;
        AxisRange rightStickX = cur.rightStickX;
        // The right stick reads AXIS_Z for X and AXIS_RZ for Y.
        rightStickX.axis = MotionEvent.AXIS_Z;
        rightStickX.maxValue = 1.0F;
        rightStickX.minValue = -1.0F;
        AxisRange rightStickY = cur.rightStickY;
        rightStickY.axis = MotionEvent.AXIS_RZ;
        rightStickY.maxValue = 1.0F;
        rightStickY.minValue = -1.0F;
        AxisRange leftTrigger = cur.leftTrigger;
        // The triggers use the same -1 to 1 range as the sticks, with the left on AXIS_BRAKE and
        // the right on AXIS_GAS.
        leftTrigger.axis = MotionEvent.AXIS_BRAKE;
        leftTrigger.maxValue = 1.0F;
        leftTrigger.minValue = -1.0F;
        AxisRange rightTrigger = cur.rightTrigger;
        rightTrigger.axis = MotionEvent.AXIS_GAS;
        rightTrigger.maxValue = 1.0F;
        rightTrigger.minValue = -1.0F;
        cur.stickType = ControllerCalibration.StickType.VerticalTrigger;

        return cur;
    }
    //endregion

    //region Command Setup
    @Override
    public ArrayList<ButtonMapping> buildCommands() {
        // An anonymous ArrayList subclass filled by an instance initializer; entries keep the
        // order they are added in.
        return new ArrayList<ButtonMapping>() {
            {
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A, "ARM/DISARM"));
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B, "EMERGENCY PAUSE"));
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_X, "RTL"));
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Y, "LAND"));
                add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_UP, "GIMBAL UP"));
                add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_DOWN, "GIMBAL DOWN"));
                add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_RIGHT, "ZOOM IN"));
                add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_LEFT, "ZOOM OUT"));
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_R1, "HOLD FOR GIMBAL CONTROL"));
                // L1 carries the same label as A, so two buttons give ARM/DISARM.
                add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_L1, "ARM/DISARM"));
            }
        };
    }

    //endregion

}
