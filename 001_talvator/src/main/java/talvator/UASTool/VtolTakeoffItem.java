/*
 * A LocationItem labelled "VTOL Takeoff" that passes 84 and 3 to the base constructor. It can be
 * built fresh with params 1 to 3 zeroed, copied from another instance, or converted from a
 * TakeoffItem. copy and clone both go through the copy constructor, and getProperties hides the
 * item.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.R;

public class VtolTakeoffItem extends LocationItem
{
    public VtolTakeoffItem()
    {
        super("VTOL Takeoff", 84, 3);
        param1 = 0;
        param2 = 0;
        param3 = 0;
    }

    public VtolTakeoffItem(VtolTakeoffItem hc)
    {
        super(hc);
    }

    /**
     * Params 4 to 7 carry over from the takeoff, while params 1 to 3 are reset to zero, so any
     * values the takeoff held there are dropped.
     */
    public VtolTakeoffItem(TakeoffItem takeoff)
    {
        super("VTOL Takeoff", 84, 3);
        param1 = 0;
        param2 = 0;
        param3 = 0;

        param4      = takeoff.param4;
        param6       = takeoff.param6;
        param7  = takeoff.param7;
        param5 = takeoff.param5;
    }

    @NonNull
    @Override
    public MissionItem copy()
    {
        return new VtolTakeoffItem(this);
    }

    /**
     * Returns copy() instead of calling Object.clone, so this never actually throws the declared
     * exception.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @NonNull
    @Override
    public String toString()
    {
        // Although param1 is printed as takeoffPitch, every constructor except the copy
        // constructor sets it to zero.
        return "VTOL_Takeoff{takeoffPitch=" + param1 +
                ", takeoffYaw=" + param4 +
                ", " + super.toString() +
                '}';
    }

    @Override
    public MissionItemProperties getProperties()
    {
        MissionItemProperties props = super.getProperties();

        props.setIcon(R.drawable.action_up);
        props.setTitle("VTOL Takeoff");

        // Applied after the base properties are filled in, so the item is hidden whatever
        // visibility the base chose.
        props.setVisible(false);

        return props;
    }
}
