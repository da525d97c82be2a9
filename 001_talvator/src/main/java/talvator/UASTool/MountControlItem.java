/*
 * Mission command item that keeps pitch, roll and yaw in parameters 1 to 3; MissionFileReader
 * reads the pitch through getPitch when building surveys. Copies go through the CommandItem copy
 * constructor, and clone returns copy(), so cloning yields a new MountControlItem.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class MountControlItem extends CommandItem {

    public MountControlItem() {
        // A new item starts with all three angles at 0.0 and param7 at 2.0.
        super("Control Mount", 205, 2);
        param1 = 0.0;
        param2 = 0.0;
        param3 = 0.0;
        param7 = 2.0;
    }

    public MountControlItem(MountControlItem other) {
        super(other);
    }

    public void setPitch(double value) {
        param1 = value;
    }

    public void setRoll(double value) {
        param2 = value;
    }

    public void setYaw(double value) {
        param3 = value;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new MountControlItem(this);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @NonNull
    @Override
    public String toString() {
        return "MountControl{" +
                "pitch=" + param1 +
                ", roll=" + param2 +
                ", yaw=" + param3 +
                '}';
    }

    public double getPitch() {
        return param1;
    }

    public double getRoll() {
        return param2;
    }

    public double getYaw() {
        return param3;
    }
}
