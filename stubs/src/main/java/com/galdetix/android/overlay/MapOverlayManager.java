/*
 * Stand-in for the host map app's overlay manager (MapView.getMapOverlayManager()): the overlays of the
 * map's overlay list. Adding a group overlay puts its group under the map's root group.
 */
package com.galdetix.android.overlay;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class MapOverlayManager {

    private final MapView mapView;
    private final List<DefaultMapGroupOverlay> overlays = new ArrayList<>();

    public MapOverlayManager(MapView mapView) {
        this.mapView = mapView;
    }

    /** Adds the overlay; its group goes under the root group. False when it was there. */
    public synchronized boolean g(DefaultMapGroupOverlay overlay) {
        if (overlays.contains(overlay))
            return false;
        overlays.add(overlay);
        MapGroup g = overlay.getRootGroup();
        if (g != null && g.getParentGroup() == null)
            mapView.getRootGroup().a(g);
        return true;
    }

    /** Same as g. */
    public boolean f(DefaultMapGroupOverlay overlay) {
        return g(overlay);
    }

    /** Same as g. */
    public boolean addOverlay(DefaultMapGroupOverlay overlay) {
        return g(overlay);
    }

    /** Removes the overlay and takes its group from the root group. */
    public synchronized boolean h(DefaultMapGroupOverlay overlay) {
        if (!overlays.remove(overlay))
            return false;
        MapGroup g = overlay.getRootGroup();
        if (g != null && g.getParentGroup() == mapView.getRootGroup())
            mapView.getRootGroup().b(g);
        return true;
    }

    /** The overlay of that identifier, or null. */
    public synchronized DefaultMapGroupOverlay getOverlay(String identifier) {
        for (DefaultMapGroupOverlay o : overlays)
            if (o.getIdentifier().equals(identifier))
                return o;
        return null;
    }

    public synchronized List<DefaultMapGroupOverlay> getOverlays() {
        return new ArrayList<>(overlays);
    }
}
