/*
 * Mission item with the name "Reference Point" and command 16 that keeps its x, y and z in param5
 * to param7. setPosition writes them and toString reports them.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Reference Point mission item.
 */
public class ReferencePoint extends CommandItem {
    public ReferencePoint(ReferencePoint copyFrom) {
        super(copyFrom);
    }

    public ReferencePoint() {
        super("Reference Point", 16, 0);
        // defaults are 0
        param1 = 0;
        param2 = 0;
        param3 = 0;
        param5 = 0;
        param6 = 0;
        param7 = 0;
    }

    @Override
    public @NonNull MissionItem copy() {
        return new ReferencePoint(this);
    }

    @Override
    public @NonNull Object clone() throws CloneNotSupportedException {
        // Delegates to the copy constructor, so this never throws CloneNotSupportedException.
        return copy();
    }

    @Override
    @NonNull
    public String toString() {
        String ret = "ReferencePoint" + "{" +
            "x=" + param5 +
            ", y=" + param6 +
            ", z=" + param7;

        // Appends the base class text inside the braces after the coordinates.
        ret += ", " + super.toString() + "}";
        return ret;
    }

    public void setPosition(double x, double y, double z) {
        this.param5 = x;
        this.param6 = y;
        this.param7 = z;
    }
}
