/*
 * Stand-in for the host map app's class com.galdetix.android.maps.MapEventDispatcher: hands map
 * events to the listeners registered for their type, for every event, or for one item. The set of
 * listeners can be saved and restored (pushListeners/popListeners) around a tool that takes over
 * the map's clicks.
 */
package com.galdetix.android.maps;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MapEventDispatcher {

    /** Told of the events it was registered for. */
    public interface MapEventDispatchListener {
        void onMapEvent(MapEvent event);
    }

    /** Told of the events it was registered for. */
    public interface MapEventListener extends MapEventDispatchListener {
    }

    /** Told of the events it was registered for. */
    public interface a extends MapEventDispatchListener {
    }

    /** Told of the events of one item. */
    public interface b {
        void a(am item, ai event);
    }

    /** Told of the events of one item. */
    public interface OnMapEventListener {
        void onMapItemMapEvent(MapItem item, MapEvent event);
    }

    private Map<String, List<MapEventDispatchListener>> byType = new HashMap<>();
    private List<MapEventDispatchListener> all = new ArrayList<>();
    private final Deque<Object[]> saved = new ArrayDeque<>();
    private final Map<MapItem, List<b>> itemListeners = new IdentityHashMap<>();
    private final Map<MapItem, List<OnMapEventListener>> itemMapListeners = new IdentityHashMap<>();

    // ---- listeners by event type ----

    public synchronized void addMapEventListener(String type, MapEventDispatchListener l) {
        List<MapEventDispatchListener> list = byType.get(type);
        if (list == null)
            byType.put(type, list = new ArrayList<>());
        if (!list.contains(l))
            list.add(l);
    }

    public synchronized void removeMapEventListener(String type, MapEventDispatchListener l) {
        List<MapEventDispatchListener> list = byType.get(type);
        if (list != null)
            list.remove(l);
    }

    /** Registers the listener for the type (same as addMapEventListener). */
    public void c(String type, MapEventDispatchListener l) {
        addMapEventListener(type, l);
    }

    /** Unregisters the listener from the type (same as removeMapEventListener). */
    public void d(String type, MapEventDispatchListener l) {
        removeMapEventListener(type, l);
    }

    /** Registers the listener for every event. */
    public synchronized void a(MapEventDispatchListener l) {
        if (!all.contains(l))
            all.add(l);
    }

    /** Unregisters the listener from every type and from the every-event list. */
    public synchronized void b(MapEventDispatchListener l) {
        all.remove(l);
        for (List<MapEventDispatchListener> list : byType.values())
            list.remove(l);
    }

    /** True when a listener whose toString() is the given text is registered. */
    public synchronized boolean b(String listenerName) {
        for (MapEventDispatchListener l : all)
            if (String.valueOf(l).equals(listenerName))
                return true;
        for (List<MapEventDispatchListener> list : byType.values())
            for (MapEventDispatchListener l : list)
                if (String.valueOf(l).equals(listenerName))
                    return true;
        return false;
    }

    // ---- saving and restoring ----

    /** Run when a tool takes over the map's clicks (pushListeners): the host shows the map. */
    public Runnable onToolStarted;

    /** Saves the current type and every-event listeners. */
    public synchronized void pushListeners() {
        if (onToolStarted != null)
            onToolStarted.run();
        Map<String, List<MapEventDispatchListener>> copy = new HashMap<>();
        for (Map.Entry<String, List<MapEventDispatchListener>> e : byType.entrySet())
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        saved.push(new Object[] {copy, new ArrayList<>(all)});
    }

    /** Restores the listeners saved by the last pushListeners. */
    @SuppressWarnings("unchecked")
    public synchronized void popListeners() {
        Object[] top = saved.poll();
        if (top == null)
            return;
        byType = (Map<String, List<MapEventDispatchListener>>) top[0];
        all = (List<MapEventDispatchListener>) top[1];
    }

    /** Same as pushListeners. */
    public void a() {
        pushListeners();
    }

    /** Same as popListeners. */
    public void b() {
        popListeners();
    }

    /**
     * Drops the type listeners (clicks and presses, so a tool alone gets them); with all set the
     * every-event listeners go too.
     */
    public synchronized void a(boolean all) {
        byType.clear();
        if (all)
            this.all.clear();
    }

    public void clearListeners() {
        a(true);
    }

    // ---- listeners of one item ----

    public synchronized void a(MapItem item, b l) {
        List<b> list = itemListeners.get(item);
        if (list == null)
            itemListeners.put(item, list = new ArrayList<>());
        if (!list.contains(l))
            list.add(l);
    }

    public synchronized void b(MapItem item, b l) {
        List<b> list = itemListeners.get(item);
        if (list != null && list.remove(l) && list.isEmpty())
            itemListeners.remove(item);
    }

    public synchronized void addMapItemEventListener(MapItem item, OnMapEventListener l) {
        List<OnMapEventListener> list = itemMapListeners.get(item);
        if (list == null)
            itemMapListeners.put(item, list = new ArrayList<>());
        if (!list.contains(l))
            list.add(l);
    }

    public synchronized void removeMapItemEventListener(MapItem item, OnMapEventListener l) {
        List<OnMapEventListener> list = itemMapListeners.get(item);
        if (list != null && list.remove(l) && list.isEmpty())
            itemMapListeners.remove(item);
    }

    // ---- dispatching ----

    /** Hands the event to the listeners of its type, of every event, and of its item. */
    public void dispatch(MapEvent event) {
        List<MapEventDispatchListener> targets = new ArrayList<>();
        List<b> itemTargets = new ArrayList<>();
        List<OnMapEventListener> itemMapTargets = new ArrayList<>();
        synchronized (this) {
            List<MapEventDispatchListener> list = byType.get(event.getType());
            if (list != null)
                targets.addAll(list);
            for (MapEventDispatchListener l : all)
                if (!targets.contains(l))
                    targets.add(l);
            MapItem item = event.getItem();
            if (item != null) {
                List<b> il = itemListeners.get(item);
                if (il != null)
                    itemTargets.addAll(il);
                List<OnMapEventListener> ml = itemMapListeners.get(item);
                if (ml != null)
                    itemMapTargets.addAll(ml);
            }
        }
        for (MapEventDispatchListener l : targets)
            l.onMapEvent(event);
        ai ev = event instanceof ai ? (ai) event : new ai(event.getType(), event.getItem(),
                event.getGroup(), event.getExtras());
        for (b l : itemTargets)
            l.a(ev.getItem(), ev);
        for (OnMapEventListener l : itemMapTargets)
            l.onMapItemMapEvent(ev.getItem(), ev);
    }
}
