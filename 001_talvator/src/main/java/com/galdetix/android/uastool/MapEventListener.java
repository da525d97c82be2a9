/*
 * Fetches the map view's event dispatcher once, at construction, so a map view must already exist
 * by then; addListener hands the event and listener to dispatcher.c, and removeListener hands them
 * to dispatcher.d.
 */
package com.galdetix.android.uastool;

import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;

class MapEventListener {
    public final static String LISTENER_TAG = "UASToolMapListener";

    private final MapEventDispatcher dispatcher;

    public MapEventListener() {
        dispatcher = MapView.getMapView().getMapEventDispatcher();
    }

    public void addListener(MapEventDispatcher.MapEventDispatchListener listener, String event){
        dispatcher.c(event, listener);
    }

    public void removeListener(MapEventDispatcher.MapEventDispatchListener listener, String event){
        dispatcher.d(event, listener);
    }
}
