/*
 * Mission item for a rally point. The no-argument constructor names it and sets the rally command,
 * copy and clone both go through the copy constructor, and getProperties gives it the rally icon,
 * the RLY label and a null CoT type.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.plugin.R;

public class RallyPointItem extends WaypointItem {
    protected final String rallyPointName;

    /** A rally point: the autopilot's rally plan takes it as MAV_CMD_NAV_RALLY_POINT. */
    public RallyPointItem() {
        super("Rally Point");
        this.rallyPointName = "Rally Point";
        command = MAV_CMD.MAV_CMD_NAV_RALLY_POINT;
    }

    public RallyPointItem(RallyPointItem other) {
        // Only the name field is set here; the rest of the state comes from other through the
        // superclass copy constructor.
        super(other);
        this.rallyPointName = "Rally Point";
    }

    @Override
    @NonNull
    public MissionItem copy() {
        return new RallyPointItem(this);
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // clone returns copy(), a new RallyPointItem, not a field-by-field Object.clone.
        return this.copy();
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties props = super.getProperties();
        props.setIcon(R.drawable.rally_point_icon);
        props.setLabel("RLY");
        props.setCotType(null);
        return props;
    }
}
