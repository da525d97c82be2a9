/*
 * Stand-in for the host map app's class atak.core.dk: the log of geofence alerts by fence uid.
 */
package atak.core;

import com.galdetix.android.maps.ay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dk {

    /** One alert: the item that crossed the fence and the message. */
    public static class a {
        private final ay item;
        private final String message;
        private final long time = System.currentTimeMillis();

        public a(ay item, String message) {
            this.item = item;
            this.message = message;
        }

        /** The item. */
        public ay a() {
            return item;
        }

        /** The message. */
        public String e() {
            return message;
        }

        public long getTime() {
            return time;
        }
    }

    private final Map<String, List<a>> alerts = new HashMap<>();

    synchronized void add(String fenceUid, a alert) {
        List<a> list = alerts.get(fenceUid);
        if (list == null)
            alerts.put(fenceUid, list = new ArrayList<>());
        list.add(alert);
    }

    /** The alerts of the fence, oldest first. */
    public synchronized List<a> a(String fenceUid) {
        List<a> list = alerts.get(fenceUid);
        return list == null ? new ArrayList<a>() : new ArrayList<>(list);
    }
}
