/*
 * Stand-in for the host map app's class com.galdetix.android.drawing.mapItems.c: a drawn shape
 * (polyline or polygon) made by the drawing tools.
 */
package com.galdetix.android.drawing.mapItems;

import com.galdetix.android.editableShapes.EditablePolyline;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

public class c extends EditablePolyline {

    public c(MapView mapView, String uid) {
        super(mapView, uid);
        setType("u-d-f");
    }

    /** A shape added to the group under the given title. */
    public c(MapView mapView, MapGroup group, String title) {
        this(mapView, java.util.UUID.randomUUID().toString());
        setTitle(title);
        if (group != null)
            group.addItem(this);
    }
}
