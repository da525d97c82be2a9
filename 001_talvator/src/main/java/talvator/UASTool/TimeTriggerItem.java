package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Take pictures at a time interval (MAV_CMD_DO_SET_CAM_TRIGG_INTERVAL, 214): param1 is the
 * interval in seconds, param2 the mode (1 = integration time only).
 */
public class TimeTriggerItem extends CommandItem {

    public TimeTriggerItem() {
        super("Time Trigger", 214, FRAME_MISSION);
        param1 = 2;
        param2 = -1;
    }

    public TimeTriggerItem(TimeTriggerItem other) {
        super(other);
    }

    public double getInterval() {
        return param1;
    }

    public void setInterval(double seconds) {
        param1 = seconds;
    }

    public int getMode() {
        return (int) param2;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new TimeTriggerItem(this);
    }
}
