package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Open or close the gripper (MAV_CMD_DO_GRIPPER, 211): param1 is the gripper number, param2 the
 * action (0 release/open, 1 grab/close).
 */
public class GripperItem extends CommandItem {

    public GripperItem(boolean open) {
        super(open ? OPEN_GRIPPER : CLOSE_GRIPPER, 211, FRAME_MISSION);
        param1 = 1;
        param2 = open ? 0 : 1;
    }

    public GripperItem(GripperItem other) {
        super(other);
    }

    public boolean isOpen() {
        return param2 == 0;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new GripperItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "Gripper{" + (isOpen() ? "open" : "close") + "}";
    }
}
