package talvator.UASTool;

import androidx.annotation.NonNull;

public class StopImageCapture extends CommandItem {

    public StopImageCapture() {
        super("Stop Image Capture", 2001, 2);
        P = 0d;
        Q = 0d;
        R = 0d;
        S = 0d;
        V = 0d;
        W = 0d;
        X = 0d;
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
