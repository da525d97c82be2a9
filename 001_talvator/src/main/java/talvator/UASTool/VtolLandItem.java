/*
 * Mission item labelled "VTOL Land" whose first two params are 0 and whose params 3 and 4 are NaN.
 * It can be built from scratch, copied, or converted from a LandItem. copy and clone both go
 * through the copy constructor. Its properties use the down icon and are marked not editable.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * VTOL Land command item.
 */
public class VtolLandItem extends LocationItem {

    public VtolLandItem() {
        super("VTOL Land", 85, 3);
        param1 = 0;
        param2 = 0;
        param3 = Double.NaN;
        param4 = Double.NaN;
    }

    public VtolLandItem(VtolLandItem vtolLandItem) {
        super(vtolLandItem);
    }

    public VtolLandItem(LandItem landItem) {
        super("VTOL Land", 85, 3);
        param1 = 0;
        param2 = 0;
        param3 = Double.NaN;
        param4 = Double.NaN;
        // Only the land item's param5 and param6 carry over; param7 is reset to 0.
        param5 = landItem.param5;
        param6 = landItem.param6;
        param7 = 0;
    }

    public void setTarget(double latitude, double longitude) {
        this.param5 = latitude;
        this.param6 = longitude;
        param7 = 0.0;
    }

    @Override
    @NonNull
    public MissionItem copy() {
        return new  VtolLandItem(this);
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // Returns the new item from copy instead of a field-by-field Object clone.
        return copy();
    }

    @Override
    @NonNull
    public String toString() { return "VTOL_Land, " + super.toString() + "}";  }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties result = super.getProperties();
        result.setIcon(com.galdetix.android.uastool.plugin.PluginResources.Drawables.action_down);
        result.setLabel("VTOL Land");
        result.setEditable(false);
        return result;
    }

}
