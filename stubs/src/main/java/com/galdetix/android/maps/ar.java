/*
 * Stand-in for the host map app's class com.galdetix.android.maps.ar: the host's short name for a
 * marker (see Marker).
 */
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class ar extends Marker {

    public ar(String uid) {
        super(uid);
    }

    public ar(GeoPoint point, String uid) {
        super(point, uid);
    }

    public ar(GeoPointMetaData point, String uid) {
        super(point, uid);
    }
}
