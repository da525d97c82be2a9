/*
 * Defines the "Vision 2" controller profile. It supplies the controller type, the label and layout
 * resources, a mapping from each stick and trigger to a motion-event axis, and the actions a
 * button can be bound to. Each call to createStickLayout or getButtonActions builds a new object,
 * so a caller can change the result without affecting later calls.
 */
package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerInfo;

import java.util.ArrayList;

public class Vision2ControllerSetup extends ControllerDefinition {

	public static final String DISPLAY_NAME = "Vision 2";

	@Override
	public ControllerInfo getControllerType() {
		return new ControllerInfo(ControllerType.VISION2.controller);
	}

	@Override
	public int getLabelsResource() {
		return PluginResources.Drawables.vision2_labels;
	}

	@Override
	public int getTitleResource() {
		return PluginResources.Layout.controller_setup_vision2;
	}

	@Override
    public ControllerCalibration createStickLayout() {
		ControllerCalibration cal = new ControllerCalibration(DISPLAY_NAME);

		cal.name = DISPLAY_NAME;

		// The left stick's axes are swapped, with X read from AXIS_Y and Y from AXIS_X, and
		// minValue 1.0 with maxValue -1.0 reverses the direction of left X.
		cal.leftStickX.axis = MotionEvent.AXIS_Y;
		cal.leftStickX.minValue = 1.0f;
		cal.leftStickX.maxValue = -1.0f;

		cal.leftStickY.axis = MotionEvent.AXIS_X;
		cal.leftStickY.minValue = -1.0f;
		cal.leftStickY.maxValue = 1.0f;

		cal.rightStickX.axis = MotionEvent.AXIS_RX;
		cal.rightStickX.minValue = -1.0f;
		cal.rightStickX.maxValue = 1.0f;

		cal.rightStickY.axis = MotionEvent.AXIS_Z;
		cal.rightStickY.minValue = -1.0f;
		cal.rightStickY.maxValue = 1.0f;

		cal.rightTrigger.axis = MotionEvent.AXIS_RZ;
		// The right trigger is reversed the same way, while the left trigger keeps the -1 to 1
		// range.
		cal.rightTrigger.minValue = 1.0f;
		cal.rightTrigger.maxValue = -1.0f;

		cal.leftTrigger.axis = MotionEvent.AXIS_RY;
		cal.leftTrigger.minValue = -1.0f;
		cal.leftTrigger.maxValue = 1.0f;
		
		cal.stickType = ControllerCalibration.StickType.TopStick;

		return cal;
	}

	@Override
    public ArrayList<ActionOption> getButtonActions()
    {
    	// Double-brace initialization builds an anonymous ArrayList subclass that holds the action
    	// ids in the order they are added.
    	return new ArrayList<ActionOption>() {{
    		add(new ActionOption(1000, "GIMBAL PITCH"));
        	add(new ActionOption(1001, "GIMBAL YAW"));
        	add(new ActionOption(188, "TOGGLE VIDEO"));
            add(new ActionOption(192, "TOGGLE PALETTE"));
			add(new ActionOption(190, "NO ACTION"));
			add(new ActionOption(200, "MAPSHOT"));
			add(new ActionOption(197, "CAPTURE VIDEO"));
            add(new ActionOption(201, "DROP POI"));
			add(new ActionOption(191, "ARM/DISARM"));
			add(new ActionOption(189, "TAKEOFF"));
			add(new ActionOption(198, "LAND"));
			add(new ActionOption(196, "TOGGLE FULLSCREEN"));
			add(new ActionOption(195, "ZOOM OUT"));
			add(new ActionOption(194, "ZOOM IN"));
			add(new ActionOption(199, "RTL"));
    	}};
    }

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}
}
