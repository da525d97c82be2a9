/*
 * Controller definition named "WEB" with id 13 that supplies a fixed stick calibration, a setup
 * step, UI resources and a button map. getStickConfig builds a fresh calibration on each call,
 * mapping each stick and trigger to a motion axis number and a range. getButtonMappings pairs
 * input codes with action labels. handleMotionEvent declines events for its own id and passes all
 * others to the base class.
 */
package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

public class WebControllerSetup extends ControllerDefinition {
    public static final String WEB_TYPE = "WEB";
    public static final String TEAL_BRIK_KEYBOARD_NAME = "Tealdrones Teal BRIK Control Keyboard";

    @Override
    public boolean handleMotionEvent(int index, MotionEvent event) {
        // Events tagged with this controller's own id, 13, are reported as unhandled and never
        // reach the base handler.
        if (index == getControllerId()) {
            return false;
        }

        return super.handleMotionEvent(index, event);
    }

    @Override
    public int getControllerId() {
        return 13;
    }

    @Override
    public CalibrationStep getControllerSetup() {
        // Reuses the calibration step of the VISION2 controller type.
        return new CalibrationStep(ControllerType.VISION2.controller);
    }

    @Override
    public int getIconResource() {
        return com.galdetix.android.uastool.plugin.PluginResources.Drawables.teal_tac_controller;
    }

    @Override
    public int getTitleResource() {
        return PluginResources.Layout.controller_setup_web;
    }

    @Override
    public ControllerCalibration getStickConfig () {
        ControllerCalibration tabletConfig = new ControllerCalibration(TEAL_BRIK_KEYBOARD_NAME);
        tabletConfig.name = TEAL_BRIK_KEYBOARD_NAME;
        // The sticks use axes 0 and 1 on the left and 11 and 12 on the right, each spanning -1 to
        // 1.
        tabletConfig.leftStickX.axis = 0;
        tabletConfig.leftStickX.minValue = -1;
        tabletConfig.leftStickX.maxValue = 1;
        tabletConfig.leftStickY.axis = 1;
        tabletConfig.leftStickY.maxValue = 1;
        tabletConfig.leftStickY.minValue = -1;
        tabletConfig.rightStickX.axis = 11;
        tabletConfig.rightStickX.minValue = -1;
        tabletConfig.rightStickX.maxValue = 1;
        tabletConfig.rightStickY.axis = 12;
        tabletConfig.rightStickY.maxValue = 1;
        tabletConfig.rightStickY.minValue = -1;
        // The left trigger spans -1 to 1 on axis 20, while the right trigger spans only 0 to 1 on
        // axis 19.
        tabletConfig.leftTrigger.axis = 20;
        tabletConfig.leftTrigger.minValue = -1;
        tabletConfig.leftTrigger.maxValue = 1;
        tabletConfig.rightTrigger.axis = 19;
        tabletConfig.rightTrigger.minValue = 0;
        tabletConfig.rightTrigger.maxValue = 1;
        tabletConfig.stickType = ControllerCalibration.StickType.HorizontalTrigger;
        return tabletConfig;
    }

    @Override
    public String getName() {
        return WEB_TYPE;
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        // Double-brace initialization builds an anonymous ArrayList subclass, so each call returns
        // a new list in this order.
        return new ArrayList<ButtonMapping>() {{
            add(new ButtonMapping(192, "ARM/DISARM"));
            add(new ButtonMapping(200, "FORCE DISARM"));
            add(new ButtonMapping(188, "DROP POI"));
            add(new ButtonMapping(189, "POSITION"));
            add(new ButtonMapping(190, "ALT CONTROL"));
            add(new ButtonMapping(191, "AUTO/MISSION"));
            add(new ButtonMapping(194, "RTL"));
            add(new ButtonMapping(202, "MAPSHOT"));
            add(new ButtonMapping(196, "RESET GIMBAL"));
            add(new ButtonMapping(197, "TOGGLE PALETTE"));
            add(new ButtonMapping(198, "TOGGLE VIDEO"));
            add(new ButtonMapping(199, "CAPTURE IMAGE"));
            add(new ButtonMapping(1000, "GIMBAL PITCH"));
            add(new ButtonMapping(1001, "ZOOM RATE"));
        }};
    }
}
