/*
 * Describes a grip controller to the controller-setup framework: its names, setup step, title
 * layout, default axis calibration and default button commands. Both sticks map to Android
 * MotionEvent axes with a -1.0 to 1.0 range. The two triggers get -1 instead of an axis id. Each
 * getter builds a new object per call, so callers can change what they receive without affecting
 * later calls.
 */
package talvator.UASTool;

import android.view.KeyEvent;
import android.view.MotionEvent;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;
import java.util.ArrayList;

public class TomahawkGripController extends ControllerDefinition {
    public static final String NAME = "Tomahawk Grip";
    public static final String FULL_NAME = "Tomahawk Robotics Grip Controller";

    @Override
    public CalibrationStep getControllerSetup() {
        // The setup step is built from the controller value of the GRIP entry in ControllerType.
        return new GripSetup(ControllerType.GRIP.controller);
    }

    @Override
    public int getTitleResId() {
        return PluginResources.Layout.controller_setup_grip;
    }

    @Override
    public ControllerCalibration getControllerConfig() {
        ControllerCalibration controlConfig = new ControllerCalibration();
        controlConfig.name = FULL_NAME;
        // The left stick reads AXIS_X and AXIS_Y, and the right stick reads AXIS_Z and AXIS_RZ.
        // Each is calibrated over -1.0 to 1.0.
        controlConfig.leftStickX.axis = MotionEvent.AXIS_X;
        controlConfig.leftStickX.maxValue = 1.0f;
        controlConfig.leftStickX.minValue = -1.0f;
        controlConfig.leftStickY.axis = MotionEvent.AXIS_Y;
        controlConfig.leftStickY.maxValue = 1.0f;
        controlConfig.leftStickY.minValue = -1.0f;
        controlConfig.rightStickX.axis = MotionEvent.AXIS_Z;
        controlConfig.rightStickX.maxValue = 1.0f;
        controlConfig.rightStickX.minValue = -1.0f;
        controlConfig.rightStickY.axis = MotionEvent.AXIS_RZ;
        controlConfig.rightStickY.maxValue = 1.0f;
        controlConfig.rightStickY.minValue = -1.0f;
        // -1 is not any MotionEvent axis id, so no trigger axis is set here, although the range is
        // still filled in.
        controlConfig.leftTrigger.axis = -1;
        controlConfig.leftTrigger.maxValue = 1.0f;
        controlConfig.leftTrigger.minValue = -1.0f;
        controlConfig.rightTrigger.axis = -1;
        controlConfig.rightTrigger.maxValue = 1.0f;
        controlConfig.rightTrigger.minValue = -1.0f;
        controlConfig.stickType = ControllerCalibration.StickType.VerticalTrigger;
        return controlConfig;
    }

    @Override
    public ArrayList<ButtonMapping> getCommandList() {
        // Double-brace initialization creates an anonymous ArrayList subclass and fills it in its
        // instance initializer. A fresh list comes back on each call.
        return new ArrayList<ButtonMapping>() {{
            // Each entry pairs an Android gamepad key code with a command label. The face buttons
            // A, B, X and Y carry LAND, LOITER, RTL and TAKEOFF, and the shoulder and trigger
            // buttons carry the rest.
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A, "LAND"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B, "LOITER"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_X, "RTL"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Y, "TAKEOFF"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_R2, "ALT CONTROL"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_L2, "MAPSHOT"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_R1, "ARM/DISARM"));
            add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_L1, "TOGGLE GIMBAL CONTROL"));
        }};
    }

    @Override
    public String getName() {
        return NAME;
    }
}
