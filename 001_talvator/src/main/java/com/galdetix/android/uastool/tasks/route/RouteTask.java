package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.Polyline;
import com.galdetix.android.routes.Route;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A task that flies a route of UAS points. The route is drawn on the map as a line through its
 * point markers, and travels in CoT as a "_routetask" detail with one "_point" child per point
 * (the point's parcel, base64, plus its readable position).
 */
public class RouteTask extends Task {

    private static final String TAG = "RouteTask";
    public static final String ROUTE_TASK_TAG = "_routetask";
    private static final String POINT_TAG = "_point";
    private static final int ICON = PluginResources.Drawables.task_route;

    private UASRoute route;
    private String platform;
    private boolean upload;
    private boolean temporary;
    private Polyline line;
    private MapGroup group;
    private double initialSpeed = Double.NaN;
    private UASPoint.AltitudeReference altitudeReference = UASPoint.AltitudeReference.HAL;
    private int defaultAltitude = -1;

    public RouteTask(UASRoute route, String uid, String creator, String name, String platform,
                     TaskOption option, TaskState state, String referenceId, boolean upload) {
        super(uid, creator, name, route != null ? route.description : null, option,
                TaskType.ROUTE, state, ICON, referenceId);
        this.route = route;
        this.platform = platform;
        this.upload = upload;
    }

    public RouteTask(CotDetail detail) {
        super(TaskType.ROUTE, ICON, detail);
        CotDetail d = detail != null ? detail.getFirstChildByName(0, ROUTE_TASK_TAG) : null;
        if (d == null)
            return;
        platform = d.getAttribute("platform");
        upload = Boolean.parseBoolean(d.getAttribute("upload"));
        String ref = d.getAttribute("altitudeReference");
        if (ref != null)
            altitudeReference = UASPoint.AltitudeReference.valueOf(ref);
        Parcel p = Parcel.obtain();
        try {
            // the layout UASRoute's Parcel constructor reads: name, description, typed point list
            p.writeString(d.getAttribute("name"));
            p.writeString(d.getAttribute("description"));
            List<CotDetail> points = d.getChildrenByName(POINT_TAG);
            p.writeInt(points.size());
            for (CotDetail pd : points) {
                byte[] blob = Base64.decode(pd.getAttribute("parcel"), Base64.NO_WRAP);
                p.writeInt(1);
                Parcel one = Parcel.obtain();
                one.unmarshall(blob, 0, blob.length);
                p.appendFrom(one, 0, one.dataSize());
                one.recycle();
            }
            p.setDataPosition(0);
            route = UASRoute.CREATOR.createFromParcel(p);
        } catch (RuntimeException e) {
            Log.e(TAG, "Bad route task detail", e);
        } finally {
            p.recycle();
        }
    }

    @Override
    public CotDetail toCotDetail() {
        CotDetail d = new CotDetail(ROUTE_TASK_TAG);
        if (platform != null)
            d.setAttribute("platform", platform);
        d.setAttribute("upload", String.valueOf(upload));
        d.setAttribute("altitudeReference", altitudeReference.name());
        if (route != null) {
            if (route.name != null)
                d.setAttribute("name", route.name);
            if (route.description != null)
                d.setAttribute("description", route.description);
            for (UASPoint point : route.getPoints()) {
                CotDetail pd = new CotDetail(POINT_TAG);
                pd.setAttribute("type", point.getPointType().name());
                if (point.getName() != null)
                    pd.setAttribute("name", point.getName());
                pd.setAttribute("lat", String.valueOf(point.getLatitude()));
                pd.setAttribute("lon", String.valueOf(point.getLongitude()));
                pd.setAttribute("alt", String.valueOf(point.getAltitude()));
                Parcel p = Parcel.obtain();
                point.writeToParcel(p, 0);
                pd.setAttribute("parcel", Base64.encodeToString(p.marshall(), Base64.NO_WRAP));
                p.recycle();
                d.addChild(pd);
            }
        }
        return wrapCotDetail(d);
    }

    // ---- points ----

    /**
     * A waypoint for the vehicle at point (HAE), altitude metres above reference, flown at the
     * platform's default route speed ("value.route.speed.default").
     */
    public static WayPoint createWayPoint(UASItem vehicle, int index, GeoPoint point,
                                          String uasUid, UASPoint.AltitudeReference reference,
                                          float altitude) {
        WayPoint wp = UASPoint.newWayPoint(UUID.randomUUID().toString(), index, point, uasUid,
                reference, altitude);
        wp.setSpeed((float) defaultSpeed(vehicle));
        return wp;
    }

    /** An orbit for the vehicle around point, with the platform's default orbit radius. */
    public static OrbitPoint createOrbitPoint(UASItem vehicle, int index, GeoPoint point,
                                              String uasUid, UASPoint.AltitudeReference reference,
                                              float altitude) {
        float radius = vehicle != null ? (float) UASItem.getDoublePref(vehicle,
                vehicle.getPlatformType(), "value.route.orbit.radius", 50) : 50f;
        OrbitPoint op = UASPoint.newOrbitPoint(UUID.randomUUID().toString(), index, point,
                uasUid, reference, altitude, radius, 1);
        op.setSpeed((float) defaultSpeed(vehicle));
        return op;
    }

    /**
     * The UAS route of a route drawn on the map: one waypoint per route point, numbered from 1
     * and named after the route's markers where it has them, all height metres above reference.
     */
    public static UASRoute fromHostRoute(Route hostRoute, UASItem uas, String platform,
                                         UASPoint.AltitudeReference reference, float height) {
        List<UASPoint> points = new ArrayList<>();
        GeoPoint[] path = hostRoute.getPoints();
        List<PointMapItem> markers = hostRoute.getPointMapItems();
        String uasUid = uas != null ? uas.getUid() : null;
        for (int i = 0; i < path.length; i++) {
            WayPoint wp = createWayPoint(uas, i + 1, path[i], uasUid, reference, height);
            String title = i < markers.size() ? markers.get(i).getTitle() : null;
            wp.setPointName(title != null ? title : "WP " + (i + 1));
            points.add(wp);
        }
        return newRoute(hostRoute.getTitle(), platform, points);
    }

    /** A route of the given points, in order (built through UASRoute's parcel form). */
    public static UASRoute newRoute(String name, String description, List<? extends UASPoint> points) {
        Parcel p = Parcel.obtain();
        try {
            p.writeString(name);
            p.writeString(description);
            p.writeTypedList(points);
            p.setDataPosition(0);
            return UASRoute.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    private static double defaultSpeed(UASItem vehicle) {
        if (vehicle == null)
            return 0;
        double speed = UASItem.getDoublePref(vehicle, vehicle.getPlatformType(),
                "value.route.speed.default", 0);
        return Double.isNaN(speed) || speed < 0 ? 0 : speed;
    }

    // ---- route ----

    public UASRoute getRoute() {
        return route;
    }

    public UASRoute getRouteData() {
        return route;
    }

    public void setRoute(UASRoute route) {
        this.route = route;
    }

    public List<UASPoint> getPoints() {
        return route != null ? route.getPoints() : new ArrayList<UASPoint>();
    }

    /** The positions of the points, in order. */
    public List<GeoPoint> getGeoPoints() {
        List<GeoPoint> result = new ArrayList<>();
        for (UASPoint p : getPoints())
            result.add(p.getPoint());
        return result;
    }

    @Override
    public List<UASPoint> getItems() {
        return getPoints();
    }

    @Override
    public String getPlatform() {
        return platform != null ? platform : super.getPlatform();
    }

    public boolean isUpload() {
        return upload;
    }

    @Override
    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public double getInitialSpeed() {
        return initialSpeed;
    }

    public void setInitialSpeed(double initialSpeed) {
        this.initialSpeed = initialSpeed;
    }

    @Override
    public void setAltitudeReference(UASPoint.AltitudeReference reference) {
        altitudeReference = reference;
        for (UASPoint p : getPoints())
            p.setAltitudeReference(reference);
    }

    public UASPoint.AltitudeReference getAltitudeReference() {
        return altitudeReference;
    }

    /** Sets every point without a valid altitude to the given height. */
    @Override
    public void setDefaultAltitude(int altitude) {
        defaultAltitude = altitude;
        for (UASPoint p : getPoints())
            if (!p.isAltitudeValid())
                p.setHeight(altitude);
    }

    public double getLastAltitude() {
        List<UASPoint> points = getPoints();
        return points.isEmpty() ? Double.NaN : points.get(points.size() - 1).getAltitude();
    }

    /** Route length over the average point speed, in seconds (0 without a speed). */
    @Override
    public double getEstimatedDuration() {
        List<UASPoint> points = getPoints();
        double distance = 0;
        double speed = 0;
        for (int i = 0; i < points.size(); i++) {
            if (i > 0)
                distance += points.get(i - 1).distanceTo(points.get(i));
            speed += points.get(i).getSpeed();
        }
        speed = points.isEmpty() ? 0 : speed / points.size();
        if (speed <= 0 && !Double.isNaN(initialSpeed))
            speed = initialSpeed;
        return speed > 0 ? distance / speed : 0;
    }

    @Override
    public GeoPoint getLocation() {
        List<UASPoint> points = getPoints();
        return points.isEmpty() ? GeoPoint.ZERO_POINT : points.get(0).getPoint();
    }

    @Override
    public String getDescription() {
        return getPoints().size() + " points / " + super.getDescription();
    }

    @Override
    public String getTypeName(Context context) {
        return "Route";
    }

    /** A route is flown as the vehicle's mission, so the mission manager lists it in the mission tab. */
    @Override
    public Enum<?> getMissionType() {
        return com.galdetix.android.uastool.tasks.mission.MissionTask.MissionType.MISSION;
    }

    @Override
    public Task copy(String newName, boolean newState) {
        UASRoute routeCopy = route != null ? route.copy(route.name, false) : null;
        String copyUid = newState ? UUID.randomUUID().toString() : uid;
        RouteTask copy = new RouteTask(routeCopy, copyUid, creator, newName, platform, taskOption,
                newState ? TaskState.STORED : taskState, referenceId, upload);
        copy.altitudeReference = altitudeReference;
        copy.initialSpeed = initialSpeed;
        return copy;
    }

    // ---- map ----

    public boolean isDisplayed() {
        return displayed;
    }

    /** Draws the route: its point markers and a line through them. */
    @Override
    public void show(boolean pan, boolean edit) {
        super.show(pan, edit);
        redraw(null, pan);
    }

    /** Redraws the line and markers; pan moves the map to point (or to the first point). */
    public void redraw(UASPoint point, boolean pan) {
        MapView mapView = MapView.getMapView();
        if (mapView == null || route == null)
            return;
        if (group == null)
            group = mapView.getRootGroup();
        if (line == null) {
            line = new Polyline(uid + "-line");
            line.setMetaString("route_uid", uid);
            group.addItem(line);
        }
        List<UASPoint> points = getPoints();
        GeoPoint[] path = new GeoPoint[points.size()];
        for (int i = 0; i < points.size(); i++) {
            UASPoint p = points.get(i);
            path[i] = p.getPoint();
            p.setMetaString("route_uid", uid);
            if (!displayed)
                group.addItem(p);
        }
        line.setPoints(path);
        displayed = true;
        if (pan) {
            GeoPoint target = point != null ? point.getPoint() : getLocation();
            if (target != null)
                mapView.getMapController().panTo(target, true);
        }
    }

    public void panTo() {
        redraw(null, true);
    }

    @Override
    public void setPointAndRefresh(UASPoint point, boolean c) {
        if (displayed)
            redraw(point, c);
    }

    @Override
    public void hide() {
        super.hide();
        dispose();
    }

    /** Takes the line and markers off the map. */
    public void dispose() {
        if (group != null) {
            if (line != null)
                group.removeItem(line);
            for (UASPoint p : getPoints())
                group.removeItem(p);
        }
        line = null;
        displayed = false;
    }
}
