/*
 * Stand-in for the host map app's class com.galdetix.android.routes.Route: a route — an editable line
 * whose points are point items (waypoints and control points).
 */
package com.galdetix.android.routes;

import com.galdetix.android.editableShapes.EditablePolyline;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.ArrayList;
import java.util.List;

public class Route extends EditablePolyline {

    private final List<PointMapItem> items = new ArrayList<>();

    public Route(MapView mapView, String uid, int color, String type, String title) {
        super(mapView, uid);
        setColor(color);
        setType(type);
        setTitle(title);
    }

    /** Inserts the items at the index, each as a point of the route. */
    public void addMarkers(int index, PointMapItem[] markers) {
        int i = Math.max(0, Math.min(index, items.size()));
        for (PointMapItem m : markers) {
            items.add(i, m);
            addPoint(i, m.getGeoPointMetaData());
            i++;
        }
    }

    public void addMarker(PointMapItem marker) {
        addMarkers(items.size(), new PointMapItem[] {marker});
    }

    public List<PointMapItem> getPointMapItems() {
        return new ArrayList<>(items);
    }

    public PointMapItem[] getPointMapItemArray() {
        return items.toArray(new PointMapItem[0]);
    }

    /** Setting plain points drops the point items. */
    @Override
    public void setPoints(GeoPoint[] pts) {
        items.clear();
        super.setPoints(pts);
    }

    @Override
    public void setPoints(GeoPointMetaData[] pts) {
        items.clear();
        super.setPoints(pts);
    }
}
