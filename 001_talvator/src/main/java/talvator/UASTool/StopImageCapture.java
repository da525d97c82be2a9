/*
 * Mission command item labelled "Stop Image Capture" with command number 2001 and all seven
 * parameters set to zero. The copy constructor and copy() duplicate it through CommandItem, and
 * clone() returns copy() rather than relying on Object cloning.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class StopImageCapture extends CommandItem {

    public StopImageCapture() {
        super("Stop Image Capture", 2001, 2);
        param1 = 0d;
        param2 = 0d;
        param3 = 0d;
        param4 = 0d;
        param5 = 0d;
        param6 = 0d;
        param7 = 0d;
    }

    public StopImageCapture(StopImageCapture copy) {
        super(copy);
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new StopImageCapture(this);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @NonNull
    @Override
    public String toString() {
        return "StopImageCapture{"
                + '}';
    }
}
