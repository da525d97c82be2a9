/*
 * Stand-in for the host map app's class com.galdetix.android.maps.DoghouseReceiver: the leg labels
 * ("doghouses") shown on route legs, by route uid.
 */
package com.galdetix.android.maps;

import java.util.HashMap;
import java.util.Map;

public class DoghouseReceiver {

    private static final DoghouseReceiver instance = new DoghouseReceiver();

    private final Map<String, String[]> labels = new HashMap<>();

    public static DoghouseReceiver a() {
        return instance;
    }

    /** The doghouse store (this receiver). */
    public DoghouseReceiver b() {
        return this;
    }

    public synchronized void setLabels(String routeUid, String[] legLabels) {
        labels.put(routeUid, legLabels);
    }

    public synchronized String[] getLabels(String routeUid) {
        return labels.get(routeUid);
    }

    /** Removes every doghouse. */
    public synchronized void e() {
        labels.clear();
    }
}
