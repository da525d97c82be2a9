/*
 * Stand-in for the host map app's class atak.core.dt: the geofence manager. It watches fences (du),
 * checks items against them (an item entering a fence logs an alert in dk and tells the
 * listeners), and tells the listeners (dt.d) when fences are added and removed.
 */
package atak.core;

import com.galdetix.android.maps.ay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class dt {

    /** Told of fences: b(du) a fence was entered, a(du) a fence was added, b(uid) one removed. */
    public interface d {
        void b(du fence);

        void b(String uid);

        void a(du fence);
    }

    private final Map<String, du> monitors = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<d> listeners = new CopyOnWriteArrayList<>();
    private final dk alerts = new dk();

    public void a(d listener) {
        if (listener != null)
            listeners.addIfAbsent(listener);
    }

    public void b(d listener) {
        listeners.remove(listener);
    }

    /** The alert log. */
    public dk b() {
        return alerts;
    }

    public void addMonitor(du monitor) {
        synchronized (this) {
            monitors.put(monitor.f(), monitor);
        }
        for (d l : listeners)
            l.a(monitor);
    }

    public void removeMonitor(String uid) {
        synchronized (this) {
            if (monitors.remove(uid) == null)
                return;
        }
        for (d l : listeners)
            l.b(uid);
    }

    public synchronized List<du> getMonitors() {
        return new ArrayList<>(monitors.values());
    }

    /** Checks the item against every fence; entering one is logged and told. */
    public void check(ay item) {
        List<du> entered = new ArrayList<>();
        synchronized (this) {
            for (du m : monitors.values()) {
                boolean in = m.o().contains(item.getPoint());
                if (in && m.inside.add(item.getUID()))
                    entered.add(m);
                else if (!in)
                    m.inside.remove(item.getUID());
            }
        }
        for (du m : entered) {
            alerts.add(m.f(), new dk.a(item, item.getTitle() + " entered " + m.o().b()));
            for (d l : listeners)
                l.b(m);
        }
    }
}
