package talvator.UASTool;

import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * Flight figures of a mission read along its items: the speed and altitude in effect at an item,
 * turn radii, climb rates and the time to fly the mission, and the vehicle's flight stack they are
 * checked against.
 */
public final class ElevationLookup {

    /** Standard gravity, m/s^2. */
    private static final double G = 9.80665;
    /** Bank angle a fixed-wing vehicle is assumed to turn at, degrees. */
    private static final double DEFAULT_BANK_ANGLE = 30;

    private ElevationLookup() {
    }

    /** The vehicle's flight stack, or null. */
    public static Autopilot getAutopilot(MAVLinkUASItem uas) {
        if (uas == null)
            return null;
        MavlinkVehicle vehicle = uas.getVehicle();
        return vehicle != null ? vehicle.getFlightStack() : null;
    }

    /** The vehicle's flight stack when it reports attitude limits, or null. */
    public static AttitudeController getAttitudeController(MAVLinkUASItem uas) {
        Autopilot autopilot = getAutopilot(uas);
        return autopilot instanceof AttitudeController ? (AttitudeController) autopilot : null;
    }

    public static AttitudeController lookup(MAVLinkUASItem uas) {
        return getAttitudeController(uas);
    }

    /**
     * The speed (m/s) in effect when flying to item index: the last speed change before it
     * (a change-speed item or a waypoint's speed change), else the mission's initial speed, else
     * NaN.
     */
    public static double getSpeed(MissionTask mission, MAVLinkUASItem uas, int index) {
        List<MissionItem> items = mission.getItems();
        for (int i = Math.min(index, items.size()) - 1; i >= 0; i--) {
            MissionItem item = items.get(i);
            if (item instanceof ChangeSpeed)
                return ((ChangeSpeed) item).getSpeed();
            if (item instanceof WaypointItem && ((WaypointItem) item).hasSpeedChange())
                return ((WaypointItem) item).getSpeedChange().getSpeed();
        }
        double initial = mission.getInitialSpeed();
        return !Double.isNaN(initial) && initial > 0 ? initial : Double.NaN;
    }

    public static double speedAt(MissionTask mission, MAVLinkUASItem uas, int index) {
        return getSpeed(mission, uas, index);
    }

    public static double getTurnSpeed(MissionTask mission, MAVLinkUASItem uas, int index) {
        return getSpeed(mission, uas, index);
    }

    /** The speed through a corner: the item's own speed change, else the vehicle speed. */
    public static double getTransitionSpeed(MissionItem item, double vehicleSpeed) {
        if (item instanceof WaypointItem && ((WaypointItem) item).hasSpeedChange())
            return ((WaypointItem) item).getSpeedChange().getSpeed();
        return vehicleSpeed;
    }

    /**
     * Radius (m) of the arc that turns from leg prev-point onto leg point-next, starting one
     * second of flight before the corner: r = d / tan(turn / 2) with d = speed * 1 s, limited by
     * the shorter leg. Infinite for a straight line.
     */
    public static double getTurnRadius(GeoPoint prev, GeoPoint point, GeoPoint next, double speed) {
        double in = prev.bearingTo(point);
        double out = point.bearingTo(next);
        double turn = Math.abs(((out - in) % 360 + 540) % 360 - 180);
        if (turn < 1e-6)
            return Double.POSITIVE_INFINITY;
        double lead = Math.min(Math.min(prev.distanceTo(point), point.distanceTo(next)) / 2,
                Double.isNaN(speed) || speed <= 0 ? Double.MAX_VALUE : speed);
        return lead / Math.tan(Math.toRadians(turn) / 2);
    }

    /**
     * The tightest radius (m) the vehicle can turn at speed with the default bank angle:
     * v^2 / (g tan bank). The altitude does not change it on this model.
     */
    public static double getMinTurnRadius(double speed, double altitude) {
        if (Double.isNaN(speed) || speed <= 0)
            return 0;
        return speed * speed / (G * Math.tan(Math.toRadians(DEFAULT_BANK_ANGLE)));
    }

    /**
     * Vertical rate (m/s, climb positive) flying from a to b at speed: height change over the
     * flight time along the ground. NaN without a speed.
     */
    public static double verticalRate(GeoPoint a, GeoPoint b, double speed) {
        if (Double.isNaN(speed) || speed <= 0)
            return Double.NaN;
        double dist = a.distanceTo(b);
        double dz = b.getAltitude() - a.getAltitude();
        if (dist <= 0)
            return dz >= 0 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
        return dz * speed / dist;
    }

    /** The altitude the vehicle flies at item index: that of the last positional item up to it. */
    public static double getAltitudeAt(MissionTask mission, MAVLinkUASItem uas, int index) {
        List<MissionItem> items = mission.getItems();
        for (int i = Math.min(index, items.size() - 1); i >= 0; i--) {
            MissionItem item = items.get(i);
            if (item instanceof LocationItem && item.isSpatial())
                return ((LocationItem) item).getAltitude();
            if (item instanceof SurveyMission)
                return ((SurveyMission) item).getAltitude();
        }
        return mission.defaultAltitude;
    }

    /**
     * Seconds to fly the first count items: each leg between positions at the speed in effect
     * there, plus the hold times of waypoints and delays.
     */
    public static double estimateDuration(MissionTask mission, MAVLinkUASItem uas, int count) {
        List<MissionItem> items = mission.getItems();
        double seconds = 0;
        GeoPoint last = null;
        for (int i = 0; i < Math.min(count, items.size()); i++) {
            MissionItem item = items.get(i);
            if (item instanceof DelayItem)
                seconds += Math.max(0, ((DelayItem) item).getDelay());
            if (item instanceof SurveyMission) {
                SurveyMission s = (SurveyMission) item;
                if (s.getSpeed() > 0)
                    seconds += s.getFlightDuration();
                continue;
            }
            if (!(item instanceof LocationItem) || !item.isSpatial())
                continue;
            GeoPoint p = ((LocationItem) item).getPoint();
            if (last != null) {
                double speed = getSpeed(mission, uas, i);
                if (!Double.isNaN(speed) && speed > 0)
                    seconds += last.distanceTo(p) / speed;
            }
            if (item instanceof WaypointItem)
                seconds += Math.max(0, ((WaypointItem) item).getHoldTime());
            last = p;
        }
        return seconds;
    }
}
