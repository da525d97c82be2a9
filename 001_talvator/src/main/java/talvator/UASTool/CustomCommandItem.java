package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * A mission command the user enters by number, with all seven parameters.
 */
public class CustomCommandItem extends CommandItem {

    public CustomCommandItem() {
        super(CUSTOM_COMMAND, 0, FRAME_MISSION);
    }

    public CustomCommandItem(CustomCommandItem other) {
        super(other);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new CustomCommandItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "CustomCommand{" + super.toString() + "}";
    }
}
