/*
 * Stand-in for the host map app's class com.galdetix.android.routes.RouteMapReceiver: holds the routes
 * group and makes routes.
 */
package com.galdetix.android.routes;

import android.graphics.Color;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;

import java.util.ArrayList;

public class RouteMapReceiver {

    public static final String GROUP_NAME = "Route";

    private static final RouteMapReceiver instance = new RouteMapReceiver();

    public static RouteMapReceiver a() {
        return instance;
    }

    /** The group routes are kept in (made under the root group when first asked). */
    public MapGroup b() {
        MapView mv = MapView.getMapView();
        if (mv == null)
            throw new IllegalStateException("no map view");
        return mv.getRootGroup().a(GROUP_NAME);
    }

    /** A new, empty route of that uid (not yet in the group). */
    public f d(String uid) {
        return new f(MapView.getMapView(), uid, Color.WHITE, "b-m-r", "Route " + (f().size() + 1));
    }

    /** The routes in the group. */
    public ArrayList<f> f() {
        ArrayList<f> out = new ArrayList<>();
        for (MapItem i : b().getItems())
            if (i instanceof f)
                out.add((f) i);
        return out;
    }
}
