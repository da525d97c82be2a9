package com.galdetix.android.uastool.quickbar;

import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.routes.Route;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

/**
 * Lets the user pick one point on the map. While picking, the map's click events come here
 * instead of to their usual listeners: a tap on the map gives the tapped point (the "point" extra
 * of the event, else the map centre), a tap on a marker gives its point, and a tap on a route
 * gives the route. Picking stays on until a stop method is called, so a listener may take
 * several points.
 */
public class MapPointPicker {

    /** Receives the picked point, or the picked route. */
    public interface PointPickListener {
        void onPointPicked(GeoPoint point);

        /** A route was tapped; by default its tapped point counts as the pick. */
        default void onRoutePicked(Route route, GeoPoint point) {
            onPointPicked(point);
        }

        /** Picking ended with no pick: stopped (true) or replaced by another pick (false). */
        default void onCancelled(boolean cancelledByUser) {
        }
    }

    /** The name some callers use for {@link PointPickListener}. */
    public interface PointListener extends PointPickListener {
    }

    private static PointPickListener listener;
    private static MapEventDispatcher dispatcher;
    /** Whether the current listener has had a pick. */
    private static boolean picked;

    private static final MapEventDispatcher.MapEventDispatchListener EVENTS =
            new MapEventDispatcher.MapEventDispatchListener() {
                @Override
                public void onMapEvent(MapEvent event) {
                    handleEvent(event);
                }
            };

    /** Starts picking; a second start replaces the listener of the first. */
    public static synchronized void pickPoint(PointPickListener l) {
        if (listener != null && listener != l && !picked)
            listener.onCancelled(false);
        picked = false;
        if (listener == null) {
            MapView mapView = MapView.getMapView();
            dispatcher = mapView == null ? null : mapView.getMapEventDispatcher();
            if (dispatcher != null) {
                dispatcher.pushListeners();
                dispatcher.a(false);
                dispatcher.addMapEventListener(MapEvent.MAP_CLICK, EVENTS);
                dispatcher.addMapEventListener(MapEvent.ITEM_CLICK, EVENTS);
            }
        }
        listener = l;
    }

    /** Starts picking and shows the prompt. */
    public static void pickPoint(PointPickListener l, String prompt) {
        pickPoint(l);
        if (prompt != null)
            UASToolDropDownReceiver.toast(prompt);
    }

    public static void pickPointWithPrompt(PointPickListener l, String prompt) {
        pickPoint(l, prompt);
    }

    public static void startPointPickWithPrompt(PointPickListener l, String prompt) {
        pickPoint(l, prompt);
    }

    public static void start(PointPickListener l) {
        pickPoint(l);
    }

    public static void startPicking(PointPickListener l) {
        pickPoint(l);
    }

    public static void startPointPick(PointPickListener l) {
        pickPoint(l);
    }

    public static void startPick(PointPickListener l) {
        pickPoint(l);
    }

    /** Stops picking and gives the map events back to their usual listeners. */
    public static synchronized void stopPicking() {
        PointPickListener l = listener;
        if (l == null)
            return;
        listener = null;
        if (!picked)
            l.onCancelled(true);
        if (dispatcher != null) {
            dispatcher.popListeners();
            dispatcher = null;
        }
    }

    public static void stop() {
        stopPicking();
    }

    public static void endPicking() {
        stopPicking();
    }

    public static void finishPicking() {
        stopPicking();
    }

    public static void stopPointPick() {
        stopPicking();
    }

    public static void stopPick() {
        stopPicking();
    }

    public static synchronized boolean isPicking() {
        return listener != null;
    }

    /** Turns a map or item click into a pick. */
    static void handleEvent(MapEvent event) {
        PointPickListener l;
        synchronized (MapPointPicker.class) {
            l = listener;
            picked = l != null;
        }
        if (l == null || event == null)
            return;
        if (MapEvent.ITEM_CLICK.equals(event.getType())) {
            if (event.getItem() instanceof Route) {
                l.onRoutePicked((Route) event.getItem(), clickedPoint(event));
                return;
            }
            if (event.getItem() instanceof PointMapItem) {
                l.onPointPicked(new GeoPoint(((PointMapItem) event.getItem()).getPoint(), GeoPoint.Access.READ_WRITE));
                return;
            }
        }
        GeoPoint point = clickedPoint(event);
        // the listener gets its own point, which it may change (e.g. drop the altitude)
        if (point != null)
            l.onPointPicked(new GeoPoint(point, GeoPoint.Access.READ_WRITE));
    }

    private static GeoPoint clickedPoint(MapEvent event) {
        if (event.getExtras() != null) {
            String text = event.getExtras().getString("point");
            if (text != null) {
                GeoPoint p = GeoPoint.parseGeoPoint(text);
                if (p != null)
                    return p;
            }
        }
        GeoPointMetaData center = MapView.b.getPoint();
        return center == null ? null : center.get();
    }
}
