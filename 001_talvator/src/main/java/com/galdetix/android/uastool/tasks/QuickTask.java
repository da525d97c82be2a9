package com.galdetix.android.uastool.tasks;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * A one-step command an observer sends to the operator of a UAS (fly to, orbit, takeoff, land,
 * RTH, altitude, pause/resume/stop). Written as a "_quicktask" detail inside the task detail.
 */
public class QuickTask extends Task {

    public static final String QUICK_TASK_TAG = "_quicktask";
    private static final int ICON = PluginResources.Drawables.task_route;

    /** The command; the label is used in task names. */
    public enum Action {
        WAYPOINT("FlyTo"), ORBIT("Orbit"), TAKEOFF("Takeoff"), LAND("Land"), RTH("RTH"),
        ALTITUDE("Altitude"), PAUSE("Pause"), RESUME("Resume"), STOP("Stop"),
        QUICKSTOP("QuickStop");

        private final String label;

        Action(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private Action action = Action.WAYPOINT;
    private GeoPoint point;
    private double altitude = Double.NaN;
    private double radius = Double.NaN;
    private double velocity = Double.NaN;
    private boolean counterClockwise;

    public QuickTask(String uid, String creator, String name, String target,
                     TaskOption option, TaskState state) {
        super(uid, creator, name, null, option, TaskType.QUICKFLY, state, ICON, null);
        this.uasUid = target;
    }

    public QuickTask(CotDetail detail) {
        super(TaskType.QUICKFLY, ICON, detail);
        CotDetail d = detail != null ? detail.getFirstChildByName(0, QUICK_TASK_TAG) : null;
        if (d == null)
            return;
        try {
            action = Action.valueOf(d.getAttribute("action"));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Unknown quick task action: "
                    + d.getAttribute("action"), e);
        }
        altitude = parse(d.getAttribute("altitude"));
        radius = parse(d.getAttribute("radius"));
        velocity = parse(d.getAttribute("velocity"));
        counterClockwise = Boolean.parseBoolean(d.getAttribute("ccw"));
        double lat = parse(d.getAttribute("lat"));
        double lon = parse(d.getAttribute("lon"));
        if (!Double.isNaN(lat) && !Double.isNaN(lon))
            point = new GeoPoint(lat, lon, parse(d.getAttribute("hae")));
    }

    private static double parse(String s) {
        if (s == null)
            return Double.NaN;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public CotDetail toCotDetail() {
        CotDetail d = new CotDetail(QUICK_TASK_TAG);
        d.setAttribute("action", action.name());
        d.setAttribute("altitude", String.valueOf(altitude));
        d.setAttribute("radius", String.valueOf(radius));
        d.setAttribute("velocity", String.valueOf(velocity));
        d.setAttribute("ccw", String.valueOf(counterClockwise));
        if (point != null) {
            d.setAttribute("lat", String.valueOf(point.getLatitude()));
            d.setAttribute("lon", String.valueOf(point.getLongitude()));
            d.setAttribute("hae", String.valueOf(point.getAltitude()));
        }
        return wrapCotDetail(d);
    }

    @Override
    public GeoPoint getLocation() {
        return point != null ? point : GeoPoint.ZERO_POINT;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getVelocity() {
        return velocity;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public boolean isCounterClockwise() {
        return counterClockwise;
    }

    public void setCounterClockwise(boolean counterClockwise) {
        this.counterClockwise = counterClockwise;
    }
}
