/*
 * Stand-in for the host map app's class com.galdetix.android.overlay.b: the host's short name for a
 * group's overlay entry (see DefaultMapGroupOverlay).
 */
package com.galdetix.android.overlay;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

public class b extends DefaultMapGroupOverlay {

    public b(MapView mapView, MapGroup group) {
        super(mapView, group);
    }

    public b(MapView mapView, MapGroup group, String iconUri) {
        super(mapView, group, iconUri);
    }
}
