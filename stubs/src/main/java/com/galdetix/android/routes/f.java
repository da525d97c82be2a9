/*
 * Stand-in for the host map app's class com.galdetix.android.routes.f: the host's short name for a
 * route (see Route).
 */
package com.galdetix.android.routes;

import com.galdetix.android.maps.MapView;

public class f extends Route {

    public f(MapView mapView, String uid, int color, String type, String title) {
        super(mapView, uid, color, type, title);
    }
}
