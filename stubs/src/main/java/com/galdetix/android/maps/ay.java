/*
 * Stand-in for the host map app's class com.galdetix.android.maps.ay: the host's short name for a
 * point map item, with its own point listener (ay.a).
 */
package com.galdetix.android.maps;

import android.graphics.drawable.Drawable;

import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ay extends PointMapItem {

    /** Told when the item's point changes. */
    public interface a {
        void onPointChanged(ay item);
    }

    private final CopyOnWriteArrayList<a> listeners = new CopyOnWriteArrayList<>();
    private Drawable iconDrawable;

    protected ay(GeoPointMetaData point, String uid) {
        super(point, uid);
    }

    /** The drawable the item's icon is shown with, or null. */
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable d) {
        this.iconDrawable = d;
    }

    public void addOnPointChangedListener(a l) {
        if (l != null)
            listeners.addIfAbsent(l);
    }

    public void removeOnPointChangedListener(a l) {
        listeners.remove(l);
    }

    @Override
    protected void onPointChanged() {
        super.onPointChanged();
        for (a l : listeners)
            l.onPointChanged(this);
    }
}
