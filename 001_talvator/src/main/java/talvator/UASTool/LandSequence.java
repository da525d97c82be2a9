package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Marks where a landing sequence starts (MAV_CMD_DO_LAND_START, 189), at a position.
 */
public class LandSequence extends LocationItem {

    public LandSequence() {
        super(START_LANDING_PATTERN, 189, FRAME_GLOBAL_RELATIVE_ALT);
    }

    public LandSequence(LandSequence other) {
        super(other);
    }

    @Override
    public boolean isSpatial() {
        return false;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new LandSequence(this);
    }
}
