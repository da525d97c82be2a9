/*
 * Stand-in for the host map app's class com.galdetix.android.user.i: holds the host's short name for the
 * marker builder (i.a, see PlacePointTool.MarkerCreator).
 */
package com.galdetix.android.user;

import com.galdetix.coremap.maps.coords.GeoPoint;

public final class i {

    private i() {
    }

    /** Builds a marker (see PlacePointTool.MarkerCreator). */
    public static class a extends PlacePointTool.MarkerCreator {

        public a(GeoPoint point) {
            super(point);
        }

        /** A builder of a marker with the uid and no point (not put on the map). */
        public a(String uid) {
            super(null);
            b(uid);
        }
    }
}
