package com.galdetix.android.uastool.quickbar;

import android.os.Parcel;

import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.routes.Route;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Builds the vehicle routes of the quick bar: a map route flown from a chosen point at one
 * altitude, and a quick orbit.
 */
public class QuickRoutes {

    private QuickRoutes() {
    }

    /** An empty route of the name (a UASRoute is built only from a parcel). */
    private static UASRoute emptyRoute(String name) {
        Parcel p = Parcel.obtain();
        try {
            p.writeString(name);
            p.writeString(null);
            p.writeTypedList(new ArrayList<UASPoint>());
            p.setDataPosition(0);
            return UASRoute.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The map route as waypoints for the vehicle, all at altitude above reference. */
    public static UASRoute fromRoute(Route route, UASItem uas, String manufacturer,
                                     UASPoint.AltitudeReference reference, float altitude) {
        UASRoute uasRoute = emptyRoute(route.getTitle());
        rebuild(uasRoute, route, 0, uas, manufacturer, reference, altitude);
        return uasRoute;
    }

    /**
     * Replaces the route's points with the map route's points from index start on, all at
     * altitude above reference; the points are numbered from 1, as routes are.
     */
    public static void rebuild(UASRoute uasRoute, Route route, int start, UASItem uas,
                               String manufacturer, UASPoint.AltitudeReference reference, float altitude) {
        PointMapItem[] items = route.getPointMapItemArray();
        ArrayList<UASPoint> points = new ArrayList<>();
        for (int i = Math.max(0, start); i < items.length; i++) {
            UASPoint point = UASPoint.newWayPoint(UUID.randomUUID().toString(), points.size() + 1,
                    items[i].getPoint(), uas.getUid(), reference, altitude);
            point.setPointName(route.getTitle() + " " + (i + 1));
            points.add(point);
        }
        uasRoute.name = route.getTitle();
        uasRoute.description = manufacturer;
        uasRoute.points = points;
    }

    /** Flies every point of the route at altitude (metres above each point's reference). */
    public static void setAltitude(UASRoute uasRoute, UASItem uas, float altitude) {
        for (UASPoint point : uasRoute.points) {
            point.setHeight(altitude);
            if (point instanceof OrbitPoint)
                ((OrbitPoint) point).setAltitude(altitude);
        }
    }

    /**
     * A quick orbit: its one point (the quick orbit dialog edits point 0), an orbit of radius
     * metres around center at altitude above launch, flown at speed, without end.
     */
    public static UASRoute createOrbit(UASItem vehicle, GeoPoint center, int radius, double altitude,
                                       boolean clockwise, int speed) {
        UASRoute route = emptyRoute("Quick Orbit");
        OrbitPoint orbit = UASPoint.newOrbitPoint(UUID.randomUUID().toString(), 1, center,
                vehicle.getUid(), UASPoint.AltitudeReference.HAL, (float) altitude, radius, 0);
        orbit.clockwise = clockwise;
        orbit.setSpeed(speed);
        route.points.add(orbit);
        return route;
    }
}
