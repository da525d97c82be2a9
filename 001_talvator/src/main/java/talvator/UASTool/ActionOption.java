package talvator.UASTool;

import android.view.KeyEvent;

import java.util.List;
import java.util.Objects;

/**
 * One key binding of a controller: a key code (or 1000/1001 for the two trigger axes) and the
 * name of the action it runs, one of the names in ControllerSetupConfig.
 */
public class ActionOption {
    /** Pseudo key code of the axis fed from the left trigger. */
    public static final int AXIS_1 = 1000;
    /** Pseudo key code of the axis fed from the right trigger. */
    public static final int AXIS_2 = 1001;

    public int keyCode;
    public String action;

    public ActionOption() {
    }

    public ActionOption(int keyCode, String action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getAction() {
        return action;
    }

    public String getActionName() {
        return action;
    }

    public String getFunction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The key's display name; the trigger axes read AXIS 1 and AXIS 2. */
    public String getKeyName() {
        if (keyCode == AXIS_1)
            return "AXIS 1";
        if (keyCode == AXIS_2)
            return "AXIS 2";
        return KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
    }

    public String getKeyLabel() {
        return getKeyName();
    }

    /** Actions that take the analog value of an axis rather than a press. */
    public boolean isAxisAction() {
        return "GIMBAL PITCH".equals(action) || "GIMBAL YAW".equals(action)
                || "ZOOM RATE".equals(action) || "ALT CONTROL".equals(action);
    }

    /**
     * True when both lists bind the same key codes to the same actions, in any order. A null list
     * equals only another null list.
     */
    public static boolean mappingsEqual(List<? extends ActionOption> a, List<? extends ActionOption> b) {
        if (a == null || b == null)
            return a == b;
        if (a.size() != b.size())
            return false;
        for (ActionOption opt : a) {
            if (!b.contains(opt))
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActionOption))
            return false;
        ActionOption other = (ActionOption) o;
        return keyCode == other.keyCode && Objects.equals(action, other.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyCode, action);
    }

    @Override
    public String toString() {
        return getKeyName() + " = " + action;
    }
}
