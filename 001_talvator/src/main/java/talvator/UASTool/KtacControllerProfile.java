package talvator.UASTool;

import android.view.KeyEvent;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

/**
 * The KTAC hand controller: standard gamepad axes, twelve buttons and a D-pad.
 */
public class KtacControllerProfile extends ControllerDefinition {
    public static final String DEVICE_NAME = "KTAC";

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public int getTitleResource() {
        return PluginResources.Layout.controller_setup_ktac;
    }

    @Override
    public int getIconResource() {
        return PluginResources.Drawables.ktac_front;
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        ArrayList<ButtonMapping> mappings = new ArrayList<>();
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A, "ARM/DISARM"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B, "EMERGENCY PAUSE"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_X, "RTL"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Y, "LAND"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_UP, "GIMBAL UP"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_DOWN, "GIMBAL DOWN"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_RIGHT, "ZOOM IN"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_LEFT, "ZOOM OUT"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_R1, "HOLD FOR GIMBAL CONTROL"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_L1, "CAPTURE IMAGE"));
        return mappings;
    }
}
