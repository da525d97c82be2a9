/*
 * Stand-in for the host map app's class com.galdetix.android.maps.MapItem: the base of everything on
 * the map — a uid, title, type, visibility, a bag of meta data and the group holding it.
 * Every map item is an am (the host's short name for the same base); see am.
 */
package com.galdetix.android.maps;

import android.os.Bundle;

import com.galdetix.map.layer.feature.Feature;

import java.util.HashMap;
import java.util.Map;

public abstract class MapItem {

    private final String uid;
    private final Map<String, Object> meta = new HashMap<>();
    private boolean visible = true;
    private boolean clickable = true;
    private boolean movable;
    private boolean editable;
    MapGroup group;
    private Feature.AltitudeMode altitudeMode = Feature.AltitudeMode.ClampToGround;

    MapItem(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public String getTitle() {
        return getMetaString("title", null);
    }

    public void setTitle(String title) {
        setMetaString("title", title);
    }

    public String getType() {
        return getMetaString("type", "");
    }

    public void setType(String type) {
        setMetaString("type", type);
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean getMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Feature.AltitudeMode getAltitudeMode() {
        return altitudeMode;
    }

    public void setAltitudeMode(Feature.AltitudeMode mode) {
        this.altitudeMode = mode;
    }

    /** The group holding the item, or null. */
    public MapGroup getGroup() {
        return group;
    }

    /** Takes the item out of its group; false when it was in none. */
    public boolean removeFromGroup() {
        MapGroup g = group;
        return g != null && g.removeItem(this);
    }

    // ---- meta data ----

    public boolean hasMetaValue(String key) {
        synchronized (meta) {
            return meta.containsKey(key);
        }
    }

    /** The raw meta value, or null. */
    public Object get(String key) {
        synchronized (meta) {
            return meta.get(key);
        }
    }

    public void removeMetaData(String key) {
        synchronized (meta) {
            meta.remove(key);
        }
    }

    private void put(String key, Object value) {
        synchronized (meta) {
            if (value == null)
                meta.remove(key);
            else
                meta.put(key, value);
        }
    }

    public String getMetaString(String key, String fallback) {
        Object v = get(key);
        return v instanceof String ? (String) v : fallback;
    }

    public void setMetaString(String key, String value) {
        put(key, value);
    }

    public boolean getMetaBoolean(String key, boolean fallback) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : fallback;
    }

    public void setMetaBoolean(String key, boolean value) {
        put(key, value);
    }

    public int getMetaInteger(String key, int fallback) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : fallback;
    }

    public void setMetaInteger(String key, int value) {
        put(key, value);
    }

    public long getMetaLong(String key, long fallback) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : fallback;
    }

    public void setMetaLong(String key, long value) {
        put(key, value);
    }

    public double getMetaDouble(String key, double fallback) {
        Object v = get(key);
        return v instanceof Double ? (Double) v : fallback;
    }

    public void setMetaDouble(String key, double value) {
        put(key, value);
    }

    public Bundle getMetaBundle(String key) {
        Object v = get(key);
        return v instanceof Bundle ? (Bundle) v : null;
    }

    public void setMetaBundle(String key, Bundle value) {
        put(key, value);
    }

    /** Tells the dispatcher's listeners the item changed (an item_refresh event). */
    public void refresh(MapEventDispatcher dispatcher, Bundle extras, Class<?> source) {
        dispatch(dispatcher, MapEvent.ITEM_REFRESH, extras);
    }

    /** Asks the dispatcher's listeners to save the item (an item_persist event). */
    public void persist(MapEventDispatcher dispatcher, Bundle extras, Class<?> source) {
        dispatch(dispatcher, MapEvent.ITEM_PERSIST, extras);
    }

    private void dispatch(MapEventDispatcher dispatcher, String type, Bundle extras) {
        if (dispatcher != null)
            dispatcher.dispatch(new ai(type, (am) this, group, extras));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uid + "]";
    }
}
