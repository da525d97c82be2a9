package talvator.UASTool;

import android.view.KeyEvent;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

/**
 * The SROC hand controller: standard gamepad axes and buttons.
 */
public class SrocControllerProfile extends ControllerDefinition {
    public static final String DEVICE_NAME = "SROC";

    @Override
    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public int getTitleResource() {
        return PluginResources.Layout.controller_setup_sroc;
    }

    @Override
    public int getIconResource() {
        return PluginResources.Drawables.sroc_front;
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        ArrayList<ButtonMapping> mappings = new ArrayList<>();
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A, "ARM/DISARM"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B, "EMERGENCY PAUSE"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_X, "RTL"));
        mappings.add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Y, "LAND"));
        return mappings;
    }
}
