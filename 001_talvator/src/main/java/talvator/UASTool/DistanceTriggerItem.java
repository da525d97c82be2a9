package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * A camera trigger by distance, as checked by the trigger validator.
 */
public class DistanceTriggerItem extends SetCameraTriggerDistance {

    public DistanceTriggerItem() {
        super();
    }

    public DistanceTriggerItem(DistanceTriggerItem other) {
        super(other);
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new DistanceTriggerItem(this);
    }
}
