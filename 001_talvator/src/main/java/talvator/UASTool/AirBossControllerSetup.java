/*
 * Describes one game controller type to the tool: its name, its icon and title resources, a
 * calibration step built from the AirBoss entry of ControllerType, the axis layout of two sticks
 * and two triggers, and a label for each key code. The three builder methods create a new object
 * on every call.
 */
package talvator.UASTool;

import android.view.KeyEvent;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.StickConfig;
import java.util.ArrayList;

public class AirBossControllerSetup extends ControllerDefinition
{
    /**
     * Returned by getName; it is separate from the device name written into the stick
     * configuration.
     */
    public static final String AIRBOSS_TYPE  = "AirBoss";
    /**
     * Written into StickConfig.name by getStickConfig.
     */
    public static final String GAMEPAD_NAME  = "LeafLabs EX Gamepad";

    @Override
    public String getName() { return AIRBOSS_TYPE; }

    @Override
    public CalibrationStep getControllerSetup() {
        // Wraps the controller held by the AirBoss entry of ControllerType, so this step follows
        // whatever that entry holds.
        return new CalibrationStep(ControllerType.AirBoss.controller); 
    }

    @Override
    public int getIconResource() { return PluginResources.Drawables.airboss_vector; }

    @Override
    public int getTitleResource() { return PluginResources.Layout.controller_setup_airboss; }

    @Override
    public StickConfig getStickConfig() {
        StickConfig config = new StickConfig(); 
        config.name = GAMEPAD_NAME; 
        
        //Axis index and its min/max range for each stick and trigger.
        config.leftStickX.axis = 0;
        // Both sticks use a symmetric range of -0.8 to 0.8 on each axis, narrower than the -1.0 to
        // 1.0 given to the triggers.
        config.leftStickX.minValue = -0.8f;
        config.leftStickX.maxValue = 0.8f;
        config.leftStickY.axis = 1;
        config.leftStickY.minValue = -0.8f;
        config.leftStickY.maxValue = 0.8f;
        // The right stick reads axes 11 and 14, not the indexes 2 and 3 that follow the left
        // stick.
        config.rightStickX.axis = 11;
        config.rightStickX.minValue = -0.8f;
        config.rightStickX.maxValue = 0.8f;
        config.rightStickY.axis = 14;
        config.rightStickY.minValue = -0.8f;
        config.rightStickY.maxValue = 0.8f;
        // The triggers are in reverse order: the left reads axis 16 and the right reads axis 15.
        config.leftTrigger.axis = 16;
        config.leftTrigger.minValue = -1.0f;
        config.leftTrigger.maxValue = 1.0f;
        config.rightTrigger.axis = 15;
        config.rightTrigger.minValue = -1.0f;
        config.rightTrigger.maxValue = 1.0f;
        
        config.stickType = StickConfig.StickType.TopStick; 
        return config; 
    }

    @Override
    public ArrayList<ButtonMapping> getButtonMappings() {
        // Each call creates an anonymous ArrayList subclass that fills itself in its instance
        // initialiser, giving fifteen mappings in the order written.
        return new ArrayList<ButtonMapping>() {{
           add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_UP,      "GIMBAL UP"));
           add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_DOWN,    "GIMBAL DOWN"));
           // The right and left d-pad keys share the label GIMBAL YAW, so the label alone does not
           // tell them apart.
           add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_RIGHT,   "GIMBAL YAW"));
           add(new ButtonMapping(KeyEvent.KEYCODE_DPAD_LEFT,    "GIMBAL YAW"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_A,     "TOGGLE VIDEO"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_B,     "CAPTURE VIDEO"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_L1,    "RESET GIMBAL"));
           // Six keys carry NO ACTION but are still listed, so each of the fifteen key codes has
           // an entry.
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_X   ,  "NO ACTION"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Y   ,  "NO ACTION"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_START, "NO ACTION"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_C   ,  "NO ACTION"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_MODE,  "ZOOM IN CONT"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_THUMBL,"ZOOM OUT CONT"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_R1  ,  "NO ACTION"));
           add(new ButtonMapping(KeyEvent.KEYCODE_BUTTON_Z   ,  "NO ACTION"));
       }};
    }
}
