/*
 * Stand-in for the host map app's class com.galdetix.android.geofence.component.GeoFenceComponent: holds
 * the geofence manager (f()) and the fence database (c()).
 */
package com.galdetix.android.geofence.component;

import atak.core.dl;
import atak.core.dt;
import atak.core.du;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GeoFenceComponent {

    /** The fences known. */
    public static class Database {
        /** The fences the manager watches. */
        public Collection<dl> a(dt manager) {
            List<dl> out = new ArrayList<>();
            for (du m : manager.getMonitors())
                out.add(m.o());
            return out;
        }
    }

    private static final GeoFenceComponent instance = new GeoFenceComponent();

    private final dt manager = new dt();
    private final Database database = new Database();

    public static GeoFenceComponent a() {
        return instance;
    }

    public dt f() {
        return manager;
    }

    public Database c() {
        return database;
    }
}
