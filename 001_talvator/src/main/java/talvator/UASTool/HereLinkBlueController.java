/*
 * Supplies the fixed setup data for one game controller: its setup layout, icon, name, setup page,
 * default axis calibration and default button actions. Each calibration or action list returned is
 * newly built, so callers may change it without touching later defaults.
 */
package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

public class HereLinkBlueController extends ControllerDefinition {

    public static final String CONTROLLER_NAME = "HereLink Blue";

    @Override
    public int getSetupLayout() {
        return PluginResources.Layout.controller_setup_herelinkblue;
    }

    @Override
    public int getIconResource() {
        return PluginResources.Drawables.controller_herelinkblue;
    }

    @Override
    public String getControllerName() {
        return CONTROLLER_NAME;
    }

    @Override
    public CalibrationStep createSetupPage() {
        return new HereLinkSetupPage();
    }

    @Override
    public ControllerCalibration getDefaultCalibration() {
        ControllerCalibration cfg = new ControllerCalibration();
        cfg.name = "";

        // Configure sticks
        cfg.leftStickX.axis = MotionEvent.AXIS_Z;
        cfg.leftStickX.minValue = -1;
        cfg.leftStickX.maxValue = 1;

        // Both vertical axes set maxValue to -1 and minValue to 1, the reverse of the horizontal
        // axes. Android reports pushing a stick up as a negative Y value, so up maps to the
        // maximum.
        cfg.leftStickY.axis = MotionEvent.AXIS_RZ;
        cfg.leftStickY.maxValue = -1;
        cfg.leftStickY.minValue = 1;

        cfg.rightStickX.axis = MotionEvent.AXIS_X;
        cfg.rightStickX.minValue = -1;
        cfg.rightStickX.maxValue = 1;

        cfg.rightStickY.axis = MotionEvent.AXIS_Y;
        cfg.rightStickY.maxValue = -1;
        cfg.rightStickY.minValue = 1;

        // Configure triggers as axis-based
        cfg.leftTrigger.axis = MotionEvent.AXIS_WHEEL;
        cfg.leftTrigger.minValue = -1;
        cfg.leftTrigger.maxValue = 1;

        cfg.rightTrigger.axis = -1;
        cfg.stickType = ControllerCalibration.StickType.HorizontalTrigger;

        return cfg;
    }

    @Override
    public ArrayList<ActionOption> getDefaultActions() {
        // The double-brace form builds an anonymous ArrayList subclass that holds a reference to
        // this controller. Each entry pairs a numeric code with an action label, in list order.
        // Only codes 110 and 1000 get an action other than "NO ACTION".
        return new ArrayList<ActionOption>() {{
            // Default button actions for the controller
            add(new ActionOption(102, "NO ACTION"));
            add(new ActionOption(104, "NO ACTION"));
            add(new ActionOption(103, "NO ACTION"));
            add(new ActionOption(105, "NO ACTION"));
            add(new ActionOption(110, "RTL"));
            add(new ActionOption(1000, "GIMBAL PITCH"));
            add(new ActionOption(109, "NO ACTION"));
        }};
    }
}
