/*
 * Mission command named Cancel Region of Interest, built with the values 197 and 2 and with param1
 * zero; copy and clone both return a new instance from the copy constructor.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class ResetRoiCommand extends CommandItem {

    public ResetRoiCommand() {
        super("Cancel Region of Interest", 197, 2);
        param1 = 0d;
    }

    public ResetRoiCommand(ResetRoiCommand other) {
        super(other);
    }

    @Override
    public @NonNull MissionItem copy() {
        return new ResetRoiCommand(this);
    }

    @Override
    public @NonNull Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public @NonNull String toString() {
        return "ResetROI{}";
    }
}
