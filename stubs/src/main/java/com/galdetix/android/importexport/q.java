/*
 * Stand-in for the host map app's class com.galdetix.android.importexport.q: the registered exporters
 * (q.a), each making its exporter (m) for a context. GPX is registered from the start.
 */
package com.galdetix.android.importexport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class q {

    /** A registered export format. */
    public abstract static class a {
        private final String name;

        protected a(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** An exporter for the context, or null when none can be made. */
        public abstract m a(Context context);

        @Override
        public String toString() {
            return name;
        }
    }

    private static final CopyOnWriteArrayList<a> exporters = new CopyOnWriteArrayList<>();

    static {
        exporters.add(new a("GPX") {
            @Override
            public m a(Context context) {
                return new GpxExporter();
            }
        });
    }

    private q() {
    }

    public static List<a> a() {
        return new ArrayList<>(exporters);
    }

    public static void register(a exporter) {
        exporters.addIfAbsent(exporter);
    }

    public static void unregister(a exporter) {
        exporters.remove(exporter);
    }
}
