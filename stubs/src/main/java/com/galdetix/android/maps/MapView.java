/*
 * Stand-in for the host map app's class com.galdetix.android.maps.MapView: the map's view. It holds
 * the root group of map items, the event dispatcher, the self marker (this device), the overlay
 * manager, the camera (MapController) and the layers of each render stack. Drawing the map itself
 * is the host's and is not stood in for: the view is a plain FrameLayout the host activity shows.
 */
package com.galdetix.android.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galdetix.android.overlay.MapOverlayManager;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.map.elevation.ElevationManager;
import com.galdetix.map.layer.Layer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {

    /** The render stacks layers are drawn in, bottom to top. */
    public enum a {
        a, b, c, d, e
    }

    /** The point the map looks at. */
    public static final class b {
        private b() {
        }

        /** The center of the current map view, or null when there is none. */
        public static GeoPointMetaData getPoint() {
            MapView mv = getMapView();
            return mv == null ? null : mv.getCenterPoint();
        }
    }

    private static final String PREF_UID = "bestDeviceUID";
    private static final String PREF_CALLSIGN = "locationCallsign";

    private static volatile MapView instance;
    private static volatile String deviceUid;

    private final ak rootGroup = new DefaultMapGroup("Root", "root", true);
    private final MapEventDispatcher dispatcher = new MapEventDispatcher();
    private final MapOverlayManager overlayManager;
    private final MapController controller = new MapController();
    private final ar selfMarker;
    private final Map<a, List<Layer>> layers = new EnumMap<>(a.class);
    private final Map<String, Object> components = new HashMap<>();
    private final CopyOnWriteArrayList<View.OnKeyListener> keyListeners = new CopyOnWriteArrayList<>();
    private final GestureDetector gestures;

    public MapView(Context context) {
        super(context);
        overlayManager = new MapOverlayManager(this);
        selfMarker = new ar(GeoPoint.ZERO_POINT, getDeviceUid(context));
        selfMarker.setType("self");
        selfMarker.setTitle(getDeviceCallsign());
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                for (OnKeyListener l : keyListeners)
                    if (l.onKey(v, keyCode, event))
                        return true;
                return false;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchMapEvent(MapEvent.MAP_CLICK, e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchMapEvent(MapEvent.MAP_LONG_PRESS, e);
            }
        });
        instance = this;
    }

    /** Taps and long presses become MAP_CLICK and MAP_LONG_PRESS events with the ground "point". */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void dispatchMapEvent(String type, MotionEvent e) {
        Bundle extras = new Bundle();
        extras.putString("point", ElevationManager.b(inverse(e.getX(), e.getY()), null).get().toString());
        dispatcher.dispatch(new ai(type, null, null, extras));
    }

    /** The position at the view pixel. */
    public GeoPoint inverse(float x, float y) {
        return controller.inverse(x, y, getWidth(), getHeight());
    }

    /** The map view of the running host, or null before it is made. */
    public static MapView getMapView() {
        return instance;
    }

    /** This device's uid: made once and kept in the default shared preferences. */
    public static String getDeviceUid() {
        MapView mv = instance;
        if (deviceUid == null && mv != null)
            return getDeviceUid(mv.getContext());
        return deviceUid;
    }

    private static synchronized String getDeviceUid(Context context) {
        if (deviceUid == null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = p.getString(PREF_UID, null);
            if (uid == null) {
                uid = "ANDROID-" + UUID.randomUUID();
                p.edit().putString(PREF_UID, uid).apply();
            }
            deviceUid = uid;
        }
        return deviceUid;
    }

    /** This device's callsign from the default shared preferences. */
    public String getDeviceCallsign() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
        String cs = p.getString(PREF_CALLSIGN, null);
        if (cs == null) {
            String uid = getDeviceUid(getContext());
            cs = "DEVICE-" + uid.substring(uid.length() - 4).toUpperCase();
            p.edit().putString(PREF_CALLSIGN, cs).apply();
        }
        return cs;
    }

    public ak getRootGroup() {
        return rootGroup;
    }

    public MapEventDispatcher getMapEventDispatcher() {
        return dispatcher;
    }

    public MapOverlayManager getMapOverlayManager() {
        return overlayManager;
    }

    public MapController getMapController() {
        return controller;
    }

    /** The camera of the 3D renderer (the same MapController here). */
    public MapController getRenderer3() {
        return controller;
    }

    /** The marker of this device. */
    public ar getSelfMarker() {
        return selfMarker;
    }

    public GeoPointMetaData getCenterPoint() {
        return new GeoPointMetaData(controller.getCenter());
    }

    public double getMapScale() {
        return controller.getScale();
    }

    // ---- render stack layers ----

    /** Adds the layer to the top of the render stack. */
    public synchronized void a(a stack, Layer layer) {
        List<Layer> list = layers.get(stack);
        if (list == null)
            layers.put(stack, list = new ArrayList<>());
        if (!list.contains(layer))
            list.add(layer);
    }

    /** Removes the layer from the render stack. */
    public synchronized void b(a stack, Layer layer) {
        List<Layer> list = layers.get(stack);
        if (list != null)
            list.remove(layer);
    }

    public synchronized List<Layer> getLayers(a stack) {
        List<Layer> list = layers.get(stack);
        return list == null ? new ArrayList<Layer>() : new ArrayList<>(list);
    }

    // ---- named components (widgets the host registers) ----

    /** Registers a named component of the map (a widget root, a layout). */
    public synchronized void a(String name, Object component) {
        components.put(name, component);
    }

    /** The component registered under the name, or null. */
    public synchronized Object b(String name) {
        return components.get(name);
    }

    /** The item of that uid anywhere under the root group, or null. */
    public am a(String uid) {
        return rootGroup.deepFindUID(uid);
    }

    /** True when the view is taller than wide (portrait). */
    public boolean b() {
        return getHeight() > getWidth()
                || getResources().getConfiguration().orientation
                        == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    // ---- generic motion listeners ----

    private final CopyOnWriteArrayList<View.OnGenericMotionListener> motionListeners =
            new CopyOnWriteArrayList<>();

    /** Adds a listener of joystick and other generic motion events. */
    public void a(View.OnGenericMotionListener l) {
        if (l != null)
            motionListeners.addIfAbsent(l);
    }

    public void b(View.OnGenericMotionListener l) {
        motionListeners.remove(l);
    }

    @Override
    public boolean dispatchGenericMotionEvent(android.view.MotionEvent event) {
        for (View.OnGenericMotionListener l : motionListeners)
            if (l.onGenericMotion(this, event))
                return true;
        return super.dispatchGenericMotionEvent(event);
    }

    // ---- key listeners ----

    public void addOnKeyListener(View.OnKeyListener l) {
        if (l != null)
            keyListeners.addIfAbsent(l);
    }

    public void removeOnKeyListener(View.OnKeyListener l) {
        keyListeners.remove(l);
    }

    /** Same as addOnKeyListener. */
    public void a(View.OnKeyListener l) {
        addOnKeyListener(l);
    }

    /** Same as removeOnKeyListener. */
    public void b(View.OnKeyListener l) {
        removeOnKeyListener(l);
    }
}
