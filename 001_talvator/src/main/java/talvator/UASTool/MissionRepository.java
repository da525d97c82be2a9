package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The mission item types a vehicle can fly, offered in the item selector. Types can be hidden
 * from the selector through the mission menu.
 */
public class MissionRepository {

    /** Every type the mission editor can add. */
    public static final List<String> ALL_TYPES = Arrays.asList(
            MissionItem.WAYPOINT, MissionItem.ORBIT_POINT, MissionItem.TAKEOFF, MissionItem.LAND,
            MissionItem.VTOL_TAKEOFF, MissionItem.VTOL_LAND, MissionItem.CHANGE_SPEED,
            MissionItem.RETURN_TO_LAUNCH, MissionItem.OPEN_GRIPPER, MissionItem.CLOSE_GRIPPER,
            MissionItem.SET_REGION_OF_INTEREST, MissionItem.CANCEL_REGION_OF_INTEREST,
            MissionItem.START_IMAGE_CAPTURE, MissionItem.STOP_IMAGE_CAPTURE,
            MissionItem.START_RECORDING, MissionItem.STOP_RECORDING, MissionItem.CONTROL_MOUNT,
            MissionItem.SET_CAMERA_TRIGGER_DISTANCE, MissionItem.DELAY, MissionItem.CUSTOM_COMMAND,
            MissionItem.SURVEY, MissionItem.START_LANDING_PATTERN);

    private static final List<String> VTOL_ONLY = Arrays.asList(MissionItem.VTOL_TAKEOFF,
            MissionItem.VTOL_LAND);

    private static MissionRepository defaultRepository;

    private final Set<String> types = new LinkedHashSet<>();
    private final Set<String> hidden = new LinkedHashSet<>();

    public MissionRepository(Collection<String> types) {
        this.types.addAll(types);
    }

    /** All types, for when no vehicle is selected. */
    public static synchronized MissionRepository getDefault() {
        if (defaultRepository == null)
            defaultRepository = new MissionRepository(ALL_TYPES);
        return defaultRepository;
    }

    /**
     * The types for a vehicle: VTOL items only for VTOL vehicles, and gripper items only where
     * the vehicle reports a gripper.
     */
    public static MissionRepository create(UASItem uas, String hardwareName) {
        List<String> types = new ArrayList<>(ALL_TYPES);
        if (uas != null) {
            if (uas.getVehicleType() != UASItem.VehicleType.VTOL_TRANSITIONAL)
                types.removeAll(VTOL_ONLY);
            if (!uas.hasCapability("capability.mission.gripper")) {
                types.remove(MissionItem.OPEN_GRIPPER);
                types.remove(MissionItem.CLOSE_GRIPPER);
            }
        }
        return new MissionRepository(types);
    }

    /** The types shown in the selector. */
    public Collection<String> getItems() {
        List<String> shown = new ArrayList<>(types);
        shown.removeAll(hidden);
        return shown;
    }

    public Collection<String> getAllItems() {
        return new ArrayList<>(types);
    }

    public boolean isAllowed(String type) {
        return types.contains(type) && !hidden.contains(type);
    }

    public boolean isHidden(String type) {
        return hidden.contains(type);
    }

    public void setHidden(String type, boolean hide) {
        if (hide)
            hidden.add(type);
        else
            hidden.remove(type);
    }
}
