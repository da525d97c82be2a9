/*
 * Stand-in for the host map app's class com.galdetix.android.overlay.DefaultMapGroupOverlay: the entry
 * of a map group in the overlay list (its name, icon and the group).
 */
package com.galdetix.android.overlay;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

public class DefaultMapGroupOverlay {

    private final MapView mapView;
    private final MapGroup group;
    private final String iconUri;

    public DefaultMapGroupOverlay(MapView mapView, MapGroup group) {
        this(mapView, group, null);
    }

    public DefaultMapGroupOverlay(MapView mapView, MapGroup group, String iconUri) {
        this.mapView = mapView;
        this.group = group;
        this.iconUri = iconUri;
    }

    public String getIdentifier() {
        return group.getName();
    }

    public String getName() {
        return group.getFriendlyName();
    }

    public String getIconUri() {
        return iconUri;
    }

    public MapGroup getRootGroup() {
        return group;
    }

    public MapView getMapView() {
        return mapView;
    }
}
