package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * The distance trigger a survey puts at the start (distance set) and end (distance 0) of each
 * scan line.
 */
public class DistanceCaptureItem extends DistanceTriggerItem {

    public DistanceCaptureItem() {
        super();
    }

    public DistanceCaptureItem(DistanceCaptureItem other) {
        super(other);
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new DistanceCaptureItem(this);
    }
}
