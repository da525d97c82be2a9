/*
 * Stand-in for the host map app's class com.galdetix.android.editableShapes.EditablePolyline: a
 * polyline the user may edit on the map view it belongs to.
 */
package com.galdetix.android.editableShapes;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Polyline;

public class EditablePolyline extends Polyline {

    private final MapView mapView;

    public EditablePolyline(MapView mapView, String uid) {
        super(uid);
        this.mapView = mapView;
        setEditable(true);
    }

    public MapView getMapView() {
        return mapView;
    }
}
