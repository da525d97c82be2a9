/*
 * Stand-in for the host map app's class com.galdetix.android.maps.MapEvent: something that happened
 * on the map (its type, the item and group concerned, extras). Events are made as ai (the host's
 * short name for the same class).
 */
package com.galdetix.android.maps;

import android.os.Bundle;

public abstract class MapEvent {

    public static final String ITEM_ADDED = "item_added";
    public static final String ITEM_REMOVED = "item_removed";
    public static final String ITEM_REFRESH = "item_refresh";
    public static final String ITEM_PERSIST = "item_persist";
    public static final String ITEM_CLICK = "item_click";
    public static final String ITEM_LONG_PRESS = "item_lngprs";
    public static final String ITEM_DRAG_STARTED = "item_drgstart";
    public static final String ITEM_DRAG_CONTINUED = "item_drgcont";
    public static final String ITEM_DRAG_DROPPED = "item_drgdrop";
    public static final String MAP_CLICK = "map_click";
    public static final String MAP_LONG_PRESS = "map_lngprs";

    private final String type;
    private final am item;
    private final MapGroup group;
    private final Bundle extras;

    MapEvent(String type, am item, MapGroup group, Bundle extras) {
        this.type = type;
        this.item = item;
        this.group = group;
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    /** The type. */
    public String a() {
        return type;
    }

    public am getItem() {
        return item;
    }

    /** The item, or null. */
    public am b() {
        return item;
    }

    public MapGroup getGroup() {
        return group;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return type + (item != null ? " " + item.getUID() : "");
    }
}
