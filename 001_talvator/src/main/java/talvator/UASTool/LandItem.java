package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Land at a position (MAV_CMD_NAV_LAND, 21); param4 is the yaw to land at.
 */
public class LandItem extends LocationItem {

    public LandItem() {
        super(LAND, 21, FRAME_GLOBAL_RELATIVE_ALT);
        param4 = Double.NaN;
    }

    public LandItem(LandItem other) {
        super(other);
    }

    /** A land item at the position of a VTOL land item. */
    public LandItem(VtolLandItem other) {
        this();
        param5 = other.param5;
        param6 = other.param6;
        param7 = 0;
    }

    public double getLandYaw() {
        return param4;
    }

    public void setLandYaw(double yaw) {
        param4 = yaw;
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties props = super.getProperties();
        props.setIcon(PluginResources.Drawables.action_down);
        props.setTitle("Land");
        return props;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new LandItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "Land{yaw=" + param4 + ", " + super.toString() + "}";
    }
}
