/*
 * Stand-in for the host map app's class com.galdetix.map.layer.opengl.GLLayerFactory: the registry of
 * renderer makers (SPIs) for layers. The stand-in keeps the registrations and makes renderers on
 * request; it draws nothing itself.
 */
package com.galdetix.map.layer.opengl;

import com.galdetix.map.layer.Layer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class GLLayerFactory {

    /** Makes the renderer of a layer it knows, else returns null. */
    public interface Spi {
        Object create(Layer layer);
    }

    private static final CopyOnWriteArrayList<Spi> spis = new CopyOnWriteArrayList<>();

    private GLLayerFactory() {
    }

    /** Registers the maker. */
    public static void a(Spi spi) {
        spis.addIfAbsent(spi);
    }

    /** Unregisters the maker. */
    public static void b(Spi spi) {
        spis.remove(spi);
    }

    /** The renderer of the first registered maker that knows the layer, or null. */
    public static Object create(Layer layer) {
        for (Spi s : spis) {
            Object r = s.create(layer);
            if (r != null)
                return r;
        }
        return null;
    }
}
