package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A controller's definition turns a joystick motion event into stick values. */
@RunWith(RobolectricTestRunner.class)
public class ControllerDefinitionTest {

    private static MotionEvent joystick(int source, float x, float y, float z, float rz) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        props.id = 0;
        props.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        coords.setAxisValue(MotionEvent.AXIS_Z, z);
        coords.setAxisValue(MotionEvent.AXIS_RZ, rz);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{props}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, source, 0);
    }

    @Test
    public void gamepadSticksMapToStickValues() {
        ControllerDefinition gamepad = new GenericGamepadConfig();
        ControllerCalibration cal = gamepad.getDefaultCalibration();
        MotionEvent e = joystick(InputDevice.SOURCE_JOYSTICK, 0.5f, -1f, 0.25f, 2f);

        assertTrue(gamepad.handlesMotionEvent(e));
        assertEquals(0.5f, cal.leftStickX.getValue(e), 1e-6);
        assertEquals(-1f, cal.leftStickY.getValue(e), 1e-6);
        assertEquals(0.25f, cal.rightStickX.getValue(e), 1e-6);
        // Beyond the calibrated end the value is clamped.
        assertEquals(1f, cal.rightStickY.getValue(e), 1e-6);
    }

    @Test
    public void reversedAxisFlipsTheStick() {
        // The pocket joystick reports its left Y axis on AXIS_Z with up as -1.
        ControllerCalibration cal = new PocketJoystickSetup().getDefaultCalibration();
        MotionEvent e = joystick(InputDevice.SOURCE_JOYSTICK, 0f, 0f, -1f, 0f);

        assertEquals(1f, cal.leftStickY.getValue(e), 1e-6);
    }

    @Test
    public void touchEventsAreNotControllerEvents() {
        MotionEvent touch = joystick(InputDevice.SOURCE_TOUCHSCREEN, 0.5f, 0.5f, 0f, 0f);

        assertFalse(new GenericGamepadConfig().handlesMotionEvent(touch));
    }

    @Test
    public void bindingsListTheDefaultActions() {
        ActionOption arm = new GenericGamepadConfig().getDefaultKeyBinds().get(0);

        assertEquals(android.view.KeyEvent.KEYCODE_BUTTON_A, arm.getKeyCode());
        assertEquals("ARM/DISARM", arm.getAction());
        assertFalse(arm.isAxisAction());
    }
}
