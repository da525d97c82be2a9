/*
 * Stand-in for the host map app's class com.galdetix.android.drawing.mapItems.b: a drawn rectangle
 * (a closed four-point shape).
 */
package com.galdetix.android.drawing.mapItems;

import com.galdetix.android.editableShapes.EditablePolyline;
import com.galdetix.android.maps.MapView;

public class b extends EditablePolyline {

    public b(MapView mapView, String uid) {
        super(mapView, uid);
        setType("u-d-r");
        setClosed(true);
    }
}
