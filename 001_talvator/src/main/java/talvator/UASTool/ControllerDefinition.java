package talvator.UASTool;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galdetix.android.uastool.prefs.controllersetup.CalibrationStep;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import java.util.ArrayList;

/**
 * Base of the hand-controller profiles: which input events belong to the controller, its default
 * axis calibration, its default key bindings, and its setup screen.
 * <p>
 * Profiles override one method of each group below under the name they were written with; the
 * base methods of a group call one another in turn, so the first override found answers for the
 * whole group.
 */
public abstract class ControllerDefinition {

    /** Trigger or hat deflection that counts as pressed. */
    public static final float AXIS_THRESHOLD = 0.5f;
    /** Largest raw value still taken as a centred stick during calibration. */
    public static final float CENTER_THRESHOLD = 0.1f;

    //region Identity

    /** The controller name, also its id in preferences and key-bind files. */
    public String getName() {
        return getControllerName();
    }

    public String getControllerName() {
        return getModelName();
    }

    public String getModelName() {
        Object type = getControllerType();
        return type != null ? type.toString() : getClass().getSimpleName();
    }

    /** Type tag of the profile; null when the profile names itself through getName. */
    public Object getControllerType() {
        return null;
    }

    public String getId() {
        return getName();
    }

    /** Device id whose motion events this profile leaves alone, or -1. */
    public int getControllerId() {
        return -1;
    }

    @Override
    public String toString() {
        return getName();
    }
    //endregion

    //region Setup screen and images

    /** Layout of the controller's setup screen. */
    public int getLayoutId() {
        return getTitleResource();
    }

    public int getTitleResource() {
        return getSetupLayout();
    }

    public int getSetupLayout() {
        return getSetupLayoutId();
    }

    public int getSetupLayoutId() {
        return getDescriptionId();
    }

    public int getDescriptionId() {
        return getSetupDescriptionId();
    }

    public int getSetupDescriptionId() {
        return getTitleResId();
    }

    public int getTitleResId() {
        return getSetupLabelRes();
    }

    public int getSetupLabelRes() {
        return 0;
    }

    /** Picture of the controller, 0 when there is none. */
    public int getImageResId() {
        return getIconResource();
    }

    public int getIconResource() {
        return getIconId();
    }

    public int getIconId() {
        return getLabelsResource();
    }

    public int getLabelsResource() {
        return 0;
    }

    /** The calibration walk-through for this controller. */
    public CalibrationStep getControllerSetup() {
        return createControllerSetup();
    }

    public CalibrationStep createControllerSetup() {
        return createSetupPage();
    }

    public CalibrationStep createSetupPage() {
        return createCalibrationStep();
    }

    public CalibrationStep createCalibrationStep() {
        return createSetup();
    }

    public CalibrationStep createSetup() {
        return new CalibrationStep(this);
    }
    //endregion

    //region Calibration

    /** The calibration in use: the user's stored one, else the default. */
    public ControllerCalibration getCalibration() {
        return ControllerConfigStore.getInstance().loadCalibration(this);
    }

    /** A new copy of the calibration the controller ships with. */
    public ControllerCalibration getDefaultCalibration() {
        return getStickConfig();
    }

    public ControllerCalibration getStickConfig() {
        return createCalibration();
    }

    public ControllerCalibration createCalibration() {
        return getControllerConfig();
    }

    public ControllerCalibration getControllerConfig() {
        return createConfig();
    }

    public ControllerCalibration createConfig() {
        return buildSetup();
    }

    public ControllerCalibration buildSetup() {
        return createStickLayout();
    }

    /** Without a profile of its own, a controller reads like a standard gamepad. */
    public ControllerCalibration createStickLayout() {
        ControllerCalibration cal = new ControllerCalibration(getName());
        setAxis(cal.leftStickX, MotionEvent.AXIS_X, -1f, 1f);
        setAxis(cal.leftStickY, MotionEvent.AXIS_Y, -1f, 1f);
        setAxis(cal.rightStickX, MotionEvent.AXIS_Z, -1f, 1f);
        setAxis(cal.rightStickY, MotionEvent.AXIS_RZ, -1f, 1f);
        setAxis(cal.leftTrigger, MotionEvent.AXIS_BRAKE, 0f, 1f);
        setAxis(cal.rightTrigger, MotionEvent.AXIS_GAS, 0f, 1f);
        cal.stickType = ControllerCalibration.StickType.VerticalTrigger;
        return cal;
    }

    private static void setAxis(AxisConfig config, int axis, float min, float max) {
        config.axis = axis;
        config.minValue = min;
        config.maxValue = max;
    }
    //endregion

    //region Key bindings

    /** The key bindings the controller ships with. */
    public ArrayList<? extends ActionOption> getButtonMappings() {
        return getDefaultActions();
    }

    public ArrayList<? extends ActionOption> getDefaultActions() {
        return getButtonActions();
    }

    public ArrayList<? extends ActionOption> getButtonActions() {
        return buildCommands();
    }

    public ArrayList<? extends ActionOption> buildCommands() {
        return getCommandList();
    }

    public ArrayList<? extends ActionOption> getCommandList() {
        return new ArrayList<ActionOption>();
    }

    /** A new list of the default bindings, in the stored key-bind form. */
    public ArrayList<ButtonMapping> getDefaultMappings() {
        ArrayList<ButtonMapping> mappings = new ArrayList<>();
        ArrayList<? extends ActionOption> defaults = getButtonMappings();
        if (defaults != null) {
            for (ActionOption opt : defaults)
                mappings.add(new ButtonMapping(opt.getKeyCode(), opt.getAction()));
        }
        return mappings;
    }

    public ArrayList<ActionOption> getDefaultKeyBinds() {
        return new ArrayList<ActionOption>(getDefaultMappings());
    }
    //endregion

    //region Input events

    public float getAxisThreshold() {
        return AXIS_THRESHOLD;
    }

    public float getCenterThreshold() {
        return CENTER_THRESHOLD;
    }

    /** Axis of an analog accelerator (zoom) control, or -1 when the controller has none. */
    public int getAcceleratorAxis() {
        return -1;
    }

    public int getHatXAxis() {
        return MotionEvent.AXIS_HAT_X;
    }

    public int getHatYAxis() {
        return MotionEvent.AXIS_HAT_Y;
    }

    /** Whether the axis lies outside the flat range the device reports for it. */
    public boolean isAxisActive(int axis, MotionEvent event) {
        return MotionEventUtils.isAxisActive(axis, event);
    }

    /** A motion event from a joystick or gamepad. */
    public boolean isControllerMotionEvent(MotionEvent event) {
        if (event == null)
            return false;
        int source = event.getSource();
        return (source & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK
                || (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
    }

    public boolean matchesMotionEvent(MotionEvent event) {
        return isControllerMotionEvent(event);
    }

    /**
     * A controller motion event on one of the axes this profile takes: its calibrated stick and
     * trigger axes, the hat and the accelerator.
     */
    public boolean handlesMotionEvent(MotionEvent event) {
        if (!isControllerMotionEvent(event))
            return false;
        ControllerCalibration cal = getDefaultCalibration();
        int[] axes = {cal.leftStickX.axis, cal.leftStickY.axis, cal.rightStickX.axis,
                cal.rightStickY.axis, cal.leftTrigger.axis, cal.rightTrigger.axis,
                getHatXAxis(), getHatYAxis(), getAcceleratorAxis()};
        for (int axis : axes) {
            if (axis >= 0 && onMotion(axis, event))
                return true;
        }
        return false;
    }

    /** Whether this controller takes the motion on the axis. */
    public boolean onMotion(int axis, MotionEvent event) {
        return handleMotion(axis, event);
    }

    public boolean handleMotion(int axis, MotionEvent event) {
        return handleMotionEvent(axis, event);
    }

    public boolean handleMotionEvent(int axis, MotionEvent event) {
        return handleAxis(axis, event);
    }

    /** A regular stick or trigger axis: always taken. */
    protected boolean handleAxis(int axis, MotionEvent event) {
        return axis >= 0;
    }

    /** An axis that also rests off centre (a rudder or dial): taken only while moved. */
    protected boolean handleSpecialAxis(int axis, MotionEvent event) {
        return isAxisActive(axis, event);
    }

    /** A key event from a gamepad, joystick or D-pad, or a gamepad button. */
    public boolean isControllerKeyEvent(KeyEvent event) {
        if (event == null)
            return false;
        int source = event.getSource();
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK
                || (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD
                || KeyEvent.isGamepadButton(event.getKeyCode());
    }

    public boolean matchesKeyEvent(KeyEvent event) {
        return isControllerKeyEvent(event);
    }

    public boolean handlesKeyEvent(KeyEvent event) {
        return isControllerKeyEvent(event);
    }
    //endregion
}
