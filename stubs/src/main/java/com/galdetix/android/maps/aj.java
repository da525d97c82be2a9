/*
 * Stand-in for the host map app's class com.galdetix.android.maps.aj: the host's short name for the
 * map event dispatcher; it holds the listener type the plug-in registers with it (aj.a).
 */
package com.galdetix.android.maps;

public final class aj {

    private aj() {
    }

    /** Told of map events, as ai. */
    public interface a extends MapEventDispatcher.MapEventDispatchListener {
        void onMapEvent(ai event);

        @Override
        default void onMapEvent(MapEvent event) {
            if (event instanceof ai)
                onMapEvent((ai) event);
        }
    }
}
