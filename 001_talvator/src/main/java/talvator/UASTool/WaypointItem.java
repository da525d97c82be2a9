package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A waypoint (MAV_CMD_NAV_WAYPOINT, 16): param1 is the hold time in seconds, param2 the
 * acceptance radius, param4 the yaw. Commands that belong to the waypoint ride with it: a speed
 * change, a gimbal (mount) command and a landing sequence start, plus the reference, altitude and
 * forward-altitude points some autopilots need around it.
 */
public class WaypointItem extends LocationItem {

    private ChangeSpeed speedChange;
    private boolean speedEnabled;
    private MountControlItem mountControl;
    private boolean gimbalEnabled;
    private LandSequence landSequence;
    private boolean landingStart;
    private CommandItem referencePoint;
    private CommandItem altitudePoint;
    private CommandItem forwardAltitudePoint;

    public WaypointItem() {
        this(WAYPOINT);
    }

    protected WaypointItem(String typeName) {
        super(typeName, 16, FRAME_GLOBAL_RELATIVE_ALT);
        param4 = Double.NaN;
    }

    public WaypointItem(WaypointItem other) {
        super(other);
        speedChange = other.speedChange != null ? new ChangeSpeed(other.speedChange) : null;
        speedEnabled = other.speedEnabled;
        mountControl = other.mountControl != null ? new MountControlItem(other.mountControl) : null;
        gimbalEnabled = other.gimbalEnabled;
        landSequence = other.landSequence != null ? new LandSequence(other.landSequence) : null;
        landingStart = other.landingStart;
        referencePoint = other.referencePoint;
        altitudePoint = other.altitudePoint;
        forwardAltitudePoint = other.forwardAltitudePoint;
    }

    public void setPosition(GeoPoint p) {
        setPoint(p);
    }

    public GeoPoint getGeoPoint() {
        return getPoint();
    }

    /** The waypoint's own parameters, as the editors set them. */
    public class Params {
        public void setDuration(double seconds) {
            param1 = seconds;
        }

        public double getDuration() {
            return param1;
        }
    }

    public Params getParams() {
        return new Params();
    }

    /** The waypoint as a route point (speed set on it rides as its speed change). */
    public WaypointItem getUasPoint() {
        return this;
    }

    /** Flies on from this waypoint at the given speed; 0 or less clears the speed change. */
    public void setSpeed(double speed) {
        if (speed > 0) {
            setHasSpeedChange(true);
            speedChange.setSpeed(speed);
        } else {
            speedEnabled = false;
        }
    }

    public double getHoldTime() {
        return param1;
    }

    public void setHoldTime(double seconds) {
        param1 = seconds;
    }

    public double getRadius() {
        return param2;
    }

    public void setRadius(double radius) {
        param2 = radius;
    }

    public double getYaw() {
        return param4;
    }

    public void setYaw(double yaw) {
        param4 = yaw;
    }

    public void setHeading(double heading) {
        param4 = heading;
    }

    // ---- speed change ----

    public boolean hasSpeedChange() {
        return speedEnabled && speedChange != null;
    }

    public boolean hasSpeed() {
        return hasSpeedChange();
    }

    public void setHasSpeedChange(boolean has) {
        speedEnabled = has;
        if (has && speedChange == null)
            speedChange = new ChangeSpeed();
    }

    public void setSpeedEnabled(boolean enabled) {
        setHasSpeedChange(enabled);
    }

    public ChangeSpeed getSpeedChange() {
        return speedChange;
    }

    public ChangeSpeed getSpeedCommand() {
        if (speedChange == null)
            speedChange = new ChangeSpeed();
        return speedChange;
    }

    public void setSpeedChange(ChangeSpeed speedChange) {
        this.speedChange = speedChange;
    }

    // ---- gimbal ----

    public boolean hasGimbal() {
        return gimbalEnabled && mountControl != null;
    }

    public void setGimbalEnabled(boolean enabled) {
        gimbalEnabled = enabled;
        if (enabled && mountControl == null)
            mountControl = new MountControlItem();
    }

    public void setHasMountControl(boolean has) {
        setGimbalEnabled(has);
    }

    public MountControlItem getGimbalCommand() {
        if (mountControl == null)
            mountControl = new MountControlItem();
        return mountControl;
    }

    public void setMountControl(MountControlItem mountControl) {
        this.mountControl = mountControl;
    }

    // ---- landing ----

    public boolean hasLandingSequence() {
        return landingStart && landSequence != null;
    }

    public boolean isLandingStart() {
        return landingStart;
    }

    public void setLandingStart(boolean start) {
        setLandingSequence(start);
    }

    public void setLandingSequence(boolean start) {
        landingStart = start;
        if (start && landSequence == null)
            landSequence = new LandSequence();
    }

    public void setHasLandSequence(boolean has) {
        setLandingSequence(has);
    }

    public void setLandSequence(LandSequence landSequence) {
        this.landSequence = landSequence;
    }

    public LandSequence getLandSequence() {
        return landSequence;
    }

    // ---- actions sent with the waypoint, in order ----

    public boolean hasPrimaryAction() {
        return hasSpeedChange();
    }

    public CommandItem getPrimaryAction() {
        return speedChange;
    }

    public boolean hasSecondaryAction() {
        return hasGimbal();
    }

    public CommandItem getSecondaryAction() {
        return mountControl;
    }

    public boolean hasTertiaryAction() {
        return hasLandingSequence();
    }

    public CommandItem getTertiaryAction() {
        return landSequence;
    }

    /** The actions that follow the waypoint, in the order above, as the vehicle and a plan file take them. */
    public List<CommandItem> getActions() {
        List<CommandItem> actions = new ArrayList<>();
        if (hasPrimaryAction())
            actions.add(getPrimaryAction());
        if (hasSecondaryAction())
            actions.add(getSecondaryAction());
        if (hasTertiaryAction())
            actions.add(getTertiaryAction());
        return actions;
    }

    // ---- points some autopilots need around the waypoint ----

    public boolean hasReferencePoint() {
        return referencePoint != null;
    }

    public CommandItem getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(CommandItem point) {
        referencePoint = point;
    }

    public boolean hasAltitudePoint() {
        return altitudePoint != null;
    }

    public CommandItem getAltitudePoint() {
        return altitudePoint;
    }

    public void setAltitudePoint(CommandItem point) {
        altitudePoint = point;
    }

    public boolean hasForwardAltitudePoint() {
        return forwardAltitudePoint != null;
    }

    public CommandItem getForwardAltitudePoint() {
        return forwardAltitudePoint;
    }

    public void setForwardAltitudePoint(CommandItem point) {
        forwardAltitudePoint = point;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new WaypointItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "Waypoint{hold=" + param1 + ", " + super.toString() + "}";
    }
}
