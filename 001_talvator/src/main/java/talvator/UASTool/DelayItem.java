package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Wait before the next item (MAV_CMD_NAV_DELAY, 93): param1 is the delay in seconds.
 */
public class DelayItem extends CommandItem {

    public DelayItem() {
        super(DELAY, 93, FRAME_MISSION);
        param1 = 1;
        param2 = -1;
        param3 = -1;
        param4 = -1;
    }

    public DelayItem(DelayItem other) {
        super(other);
    }

    public double getDelay() {
        return param1;
    }

    public void setDelay(double seconds) {
        param1 = seconds;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new DelayItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "Delay{" + param1 + "s}";
    }
}
