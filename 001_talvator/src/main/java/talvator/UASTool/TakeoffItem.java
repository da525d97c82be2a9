/*
 * Mission item for a takeoff, built on LocationItem with the name Takeoff and the values 22 and 3.
 * Pitch is kept in param1 and yaw in param4. getProperties titles the item Takeoff, gives it the
 * action_up icon and marks it not editable.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;

public class TakeoffItem extends LocationItem {

    public TakeoffItem() {
        super("Takeoff", 22, 3);
        param1 = 0;
        param2 = 0;
        param3 = 0;
    }

    public TakeoffItem(final TakeoffItem takeoffItem) {
        super(takeoffItem);
    }

    /**
     * Takes only param5 to param7 from the VtolTakeoffItem. param1 to param3 are zeroed, and
     * param4 stays as the superclass constructor left it.
     */
    public TakeoffItem(final VtolTakeoffItem takeoffItem) {
        super("Takeoff", 22, 3);
        param1 = 0;
        param2 = 0;
        param3 = 0;
        param5 = takeoffItem.param5;
        param6 = takeoffItem.param6;
        param7 = takeoffItem.param7;
    }

    public double getTakeoffPitch() {
        return param1;
    }

    public double getTakeoffYaw() {
        return param4;
    }

    public void setTakeoffPitch(double takeoffPitch) {
        param1 = takeoffPitch;
    }

    public void setTakeoffYaw(double takeoffYaw) {
        param4 = takeoffYaw;
    }

    @Override
    @NonNull
    public MissionItem copy() {
        return new TakeoffItem(this);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the result comes from the copy constructor rather than
        // Object.clone.
        return copy();
    }

    @NonNull
    @Override
    public String toString() {
        return "Takeoff{takeoffPitch=" + param1 + ", takeoffYaw=" + param4 + ", " + super.toString() + "}";
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties properties = super.getProperties();
        properties.setIcon(PluginResources.Drawables.action_up);
        properties.setTitle("Takeoff");
        properties.setEditable(false);

        return properties;
    }
}
