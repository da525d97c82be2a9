/*
 * Stand-in for the host map app's class com.galdetix.android.toolbar.ToolManagerBroadcastReceiver:
 * starts and ends the registered map tools by identifier (one active at a time) and tells the
 * listeners (toolbar.d). It has the host's "MapClickTool" built in: while active, a map click
 * broadcasts the "callback" intent of its extras with the clicked point as "point".
 */
package com.galdetix.android.toolbar;

import android.content.Intent;
import android.os.Bundle;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.routes.RouteMapReceiver;
import com.galdetix.android.routes.f;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToolManagerBroadcastReceiver {

    public static final String MAP_CLICK_TOOL = "MapClickTool";
    public static final String EDIT_ROUTE_TOOL = "com.galdetix.android.maps.route.EDIT_ROUTE";

    private static ToolManagerBroadcastReceiver instance;

    private final Map<String, c> tools = new HashMap<>();
    private final CopyOnWriteArrayList<d> listeners = new CopyOnWriteArrayList<>();
    private c active;

    private ToolManagerBroadcastReceiver() {
        registerTool(new MapClickTool());
        registerTool(new RouteEditTool());
    }

    public static synchronized ToolManagerBroadcastReceiver getInstance() {
        if (instance == null)
            instance = new ToolManagerBroadcastReceiver();
        return instance;
    }

    /** Same as getInstance. */
    public static ToolManagerBroadcastReceiver a() {
        return getInstance();
    }

    public synchronized void registerTool(c tool) {
        tools.put(tool.getIdentifier(), tool);
    }

    public synchronized void unregisterTool(String identifier) {
        tools.remove(identifier);
    }

    /** Starts the tool (ending the active one); false when no such tool or it would not start. */
    public boolean a(String identifier, Bundle extras) {
        c tool;
        synchronized (this) {
            tool = tools.get(identifier);
        }
        if (tool == null)
            return false;
        b();
        if (!tool.onToolBegin(extras == null ? new Bundle() : extras))
            return false;
        synchronized (this) {
            active = tool;
        }
        for (d l : listeners)
            l.a(tool, extras);
        return true;
    }

    /** Ends the active tool, if any. */
    public void b() {
        c tool;
        synchronized (this) {
            tool = active;
            active = null;
        }
        if (tool == null)
            return;
        tool.onToolEnd();
        for (d l : listeners)
            l.a(tool);
    }

    /** The active tool, or null. */
    public synchronized c c() {
        return active;
    }

    public void a(d listener) {
        if (listener != null)
            listeners.addIfAbsent(listener);
    }

    public void b(d listener) {
        listeners.remove(listener);
    }

    /** A tool that takes the map's clicks while it is active, in place of the map's own listeners. */
    private abstract static class MapTapTool extends c implements MapEventDispatcher.MapEventDispatchListener {
        MapTapTool(String id) {
            super(id);
        }

        /** Takes the tool's extras; false refuses to begin. */
        abstract boolean take(Bundle extras);

        @Override
        public boolean onToolBegin(Bundle extras) {
            MapView mv = MapView.getMapView();
            if (mv == null || !take(extras))
                return false;
            MapEventDispatcher disp = mv.getMapEventDispatcher();
            disp.pushListeners();
            disp.a(false);
            disp.addMapEventListener(MapEvent.MAP_CLICK, this);
            return true;
        }

        @Override
        public void onToolEnd() {
            MapView mv = MapView.getMapView();
            if (mv != null)
                mv.getMapEventDispatcher().popListeners();
            take(null);
        }
    }

    /** Takes map clicks and sends them back through the callback intent. */
    private static final class MapClickTool extends MapTapTool {
        private Intent callback;

        MapClickTool() {
            super(MAP_CLICK_TOOL);
        }

        @Override
        boolean take(Bundle extras) {
            callback = extras == null ? null : extras.getParcelable("callback");
            return callback != null;
        }

        @Override
        public void onMapEvent(MapEvent event) {
            Intent i = callback;
            if (i == null || event.getExtras() == null)
                return;
            String point = event.getExtras().getString("point");
            if (point == null)
                return;
            Intent out = new Intent(i).putExtra("point", point);
            ToolManagerBroadcastReceiver.getInstance().b();
            AtakBroadcast.getInstance().sendBroadcast(out);
        }
    }

    /** Adds a waypoint to the route at each map click. */
    private static final class RouteEditTool extends MapTapTool {
        private f route;

        RouteEditTool() {
            super(EDIT_ROUTE_TOOL);
        }

        @Override
        boolean take(Bundle extras) {
            route = null;
            if (extras != null)
                for (f r : RouteMapReceiver.a().f())
                    if (r.getUID().equals(extras.getString("routeUID")))
                        route = r;
            return route != null;
        }

        @Override
        public void onMapEvent(MapEvent event) {
            f r = route;
            String point = event.getExtras() == null ? null : event.getExtras().getString("point");
            if (r == null || point == null)
                return;
            ar marker = new ar(GeoPoint.parseGeoPoint(point), java.util.UUID.randomUUID().toString());
            marker.setType("b-m-p-w");
            r.addMarker(marker);
        }
    }
}
