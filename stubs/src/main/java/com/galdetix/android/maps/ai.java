/*
 * Stand-in for the host map app's class com.galdetix.android.maps.ai: the host's short name for a map
 * event (see MapEvent); every event the stand-in dispatches is one.
 */
package com.galdetix.android.maps;

import android.os.Bundle;

public class ai extends MapEvent {

    public ai(String type, am item, MapGroup group, Bundle extras) {
        super(type, item, group, extras);
    }

    public ai(String type, am item) {
        this(type, item, item == null ? null : item.getGroup(), null);
    }
}
