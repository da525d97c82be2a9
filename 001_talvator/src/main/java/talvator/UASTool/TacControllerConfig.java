/*
 * Describes the "TAC" controller type to the controller setup code. It supplies a setup step, an
 * icon, a description layout, a default stick calibration and a fixed set of button codes with
 * labels. createConfig builds a new ControllerCalibration on each call. That calibration is named
 * after DEVICE_DESCRIPTION and binds each of the four stick axes to an input axis number with a
 * min and max value. getButtonMappings likewise returns a new list on each call, so changing a
 * returned list does not change the next result.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

public class TacControllerConfig extends ControllerDefinition {

    public static final String TYPE_NAME = "TAC";
    /**
     * Stored as the calibration's name in createConfig.
     */
    public static final String DEVICE_DESCRIPTION = "STMicroelectronics STM32 Human interface";
    public static final String CONFIG_NAME = "TACConfig";


    @Override
    public CalibrationStep createControllerSetup() {
        // The setup step is built from the controller held by ControllerType.TAC.
        return new ControllerSetupVariant(ControllerType.TAC.controller);
    }


    @Override
    public int getIconId() {
        return com.galdetix.android.uastool.plugin.PluginResources.Drawables.teal_tac_controller;
    }

    @Override
    public int getDescriptionId() {
        return com.galdetix.android.uastool.plugin.PluginResources.Layout.controller_setup_tac;
    }


    @Override
    public String getControllerType() {
        return TYPE_NAME;
    }

    @Override
    public ControllerCalibration createConfig() {
        ControllerCalibration cconf = new ControllerCalibration(TYPE_NAME);
        cconf.name = DEVICE_DESCRIPTION;

        // Both X axes put 1.0 at the minimum and -1.0 at the maximum, while both Y axes run from
        // -1.0 to 1.0; the axis numbers pick which input axis feeds each stick direction.
        cconf.leftStickX.axis = 12;
        cconf.leftStickX.minValue = 1.0f;
        cconf.leftStickX.maxValue = -1.0f;

        cconf.leftStickY.axis = 11;
        cconf.leftStickY.minValue = -1.0f;
        cconf.leftStickY.maxValue = 1.0f;

        cconf.rightStickX.axis = 1;
        cconf.rightStickX.minValue = 1.0f;
        cconf.rightStickX.maxValue = -1.0f;

        cconf.rightStickY.axis = 0;
        cconf.rightStickY.minValue = -1.0f;
        cconf.rightStickY.maxValue = 1.0f;

        // Stick type is set to None for this controller.
        cconf.stickType = ControllerCalibration.StickType.None;

        return cconf;

    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        // Double-brace initialization makes an anonymous ArrayList subclass. Codes 188 to 203 form
        // one consecutive run, and several of them share the label "NO ACTION". Codes 1000 and
        // 1001 stand outside that run.
        return new ArrayList<ButtonMapping>() {{
            add(new ButtonMapping(188, "ZOOM IN"));
            add(new ButtonMapping(189, "ZOOM OUT"));
            add(new ButtonMapping(190, "NO ACTION"));
            add(new ButtonMapping(191, "NO ACTION"));
            add(new ButtonMapping(192, "FORCE DISARM"));
            add(new ButtonMapping(193, "GIMBAL UP"));
            add(new ButtonMapping(194, "GIMBAL DOWN"));
            add(new ButtonMapping(195, "MAPSHOT"));
            add(new ButtonMapping(196, "AUTO/MISSION"));
            add(new ButtonMapping(197, "NO ACTION"));
            add(new ButtonMapping(198, "TAKEOFF"));
            add(new ButtonMapping(199, "POSITION"));
            add(new ButtonMapping(200, "ARM/DISARM"));
            add(new ButtonMapping(201, "TOGGLE VIDEO"));
            add(new ButtonMapping(202, "TOGGLE CAPTURE MODE"));
            add(new ButtonMapping(203, "RTL"));
            add(new ButtonMapping(1000, "GIMBAL PITCH"));
            add(new ButtonMapping(1001, "ZOOM RATE"));
        }};
    }
}
