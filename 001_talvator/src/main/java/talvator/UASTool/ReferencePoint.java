package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Reference Point mission item.
 */
public class ReferencePoint extends CommandItem {
    /**
     * Copy constructor used by copy().
     */
    public ReferencePoint(ReferencePoint copyFrom) {
        super(copyFrom);
    }

    /**
     * Fixed name and command values; the parameters and position start at zero.
     */
    public ReferencePoint() {
        super("Reference Point", 16, 0);
        // defaults are 0
        param1 = 0;
        param2 = 0;
        param3 = 0;
        x = 0;
        y = 0;
        z = 0;
    }

    @Override
    public @NonNull MissionItem copy() {
        return new ReferencePoint(this);
    }

    /**
     * Delegates to copy(), so it never throws CloneNotSupportedException.
     */
    @Override
    public @NonNull Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    @NonNull
    public String toString() {
        String ret = "ReferencePoint" + "{" +
            "x=" + x +
            ", y=" + y +
            ", z=" + z;

        ret += ", " + super.toString() + "}";
        return ret;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
