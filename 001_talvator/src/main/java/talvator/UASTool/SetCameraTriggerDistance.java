package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Take a picture every so many metres (MAV_CMD_DO_SET_CAM_TRIGG_DIST, 206): param1 is the
 * distance (0 stops), param3 = 1 triggers once immediately.
 */
public class SetCameraTriggerDistance extends CommandItem {

    public SetCameraTriggerDistance() {
        this(SET_CAMERA_TRIGGER_DISTANCE);
    }

    protected SetCameraTriggerDistance(String typeName) {
        super(typeName, 206, FRAME_MISSION);
    }

    public SetCameraTriggerDistance(SetCameraTriggerDistance other) {
        super(other);
    }

    public double getTriggerDistance() {
        return param1;
    }

    public void setDistance(double metres) {
        param1 = metres;
    }

    public void setActive(boolean triggerNow) {
        param3 = triggerNow ? 1 : 0;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new SetCameraTriggerDistance(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraTriggerDistance{" + param1 + "m}";
    }
}
