/*
 * Stand-in for the host map app's class com.galdetix.android.maps.MapGroup: a named group of map
 * items and child groups, telling its listeners (ak.e) when items come and go. Every group is an
 * ak (the host's short name for the same class); see ak.
 */
package com.galdetix.android.maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MapGroup {

    private final String friendlyName;
    private final String name;
    private final List<am> items = new ArrayList<>();
    private final List<MapGroup> groups = new ArrayList<>();
    private final CopyOnWriteArrayList<ak.e> listeners = new CopyOnWriteArrayList<>();
    private MapGroup parent;
    private boolean visible = true;
    private final boolean permanent;

    MapGroup(String friendlyName, String name, boolean permanent) {
        this.friendlyName = friendlyName;
        this.name = name;
        this.permanent = permanent;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getName() {
        return name;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public MapGroup getParentGroup() {
        return parent;
    }

    // ---- items ----

    public boolean addItem(MapItem item) {
        am a = (am) item;
        synchronized (this) {
            if (items.contains(a))
                return false;
            if (a.group != null && a.group != this)
                a.group.removeItem(a);
            items.add(a);
            a.group = this;
        }
        for (ak.e l : listeners)
            l.onItemAdded(a, (ak) this);
        MapView mv = MapView.getMapView();
        if (mv != null)
            mv.getMapEventDispatcher().dispatch(new ai(MapEvent.ITEM_ADDED, a, this, null));
        return true;
    }

    public boolean removeItem(MapItem item) {
        am a = (am) item;
        synchronized (this) {
            if (!items.remove(a))
                return false;
            a.group = null;
        }
        for (ak.e l : listeners)
            l.onItemRemoved(a, (ak) this);
        MapView mv = MapView.getMapView();
        if (mv != null)
            mv.getMapEventDispatcher().dispatch(new ai(MapEvent.ITEM_REMOVED, a, this, null));
        return true;
    }

    /** Adds the item. */
    public boolean d(MapItem item) {
        return addItem(item);
    }

    /** Removes the item. */
    public boolean g(MapItem item) {
        return removeItem(item);
    }

    /** The items held directly by this group. */
    public synchronized Collection<MapItem> getItems() {
        return new ArrayList<MapItem>(items);
    }

    /** The items held directly by this group. */
    public Collection<MapItem> j() {
        return getItems();
    }

    /** The items of this group and of all its descendants. */
    public Collection<MapItem> r() {
        List<MapItem> out = new ArrayList<>(getItems());
        for (MapGroup g : getChildGroups())
            out.addAll(g.r());
        return out;
    }

    /** The item of that uid in this group or below, or null. */
    public am deepFindUID(String uid) {
        for (MapItem i : getItems())
            if (i.getUID().equals(uid))
                return (am) i;
        for (MapGroup g : getChildGroups()) {
            am found = g.deepFindUID(uid);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The item of that uid in this group or below, or null (same as deepFindUID). */
    public am b(String uid) {
        return deepFindUID(uid);
    }

    /** The group of that friendly name among the descendants, or null. */
    public MapGroup findGroup(String friendlyName) {
        for (MapGroup g : getChildGroups()) {
            if (g.friendlyName.equals(friendlyName))
                return g;
            MapGroup found = g.findGroup(friendlyName);
            if (found != null)
                return found;
        }
        return null;
    }

    public int getItemCount() {
        return getItems().size();
    }

    /** Removes every item. */
    public void a() {
        for (MapItem i : getItems())
            removeItem(i);
    }

    // ---- groups ----

    public synchronized List<MapGroup> getChildGroups() {
        return new ArrayList<>(groups);
    }

    /** Adds the child group; returns it. */
    public MapGroup a(MapGroup child) {
        synchronized (this) {
            if (!groups.contains(child)) {
                if (child.parent != null && child.parent != this)
                    child.parent.b(child);
                groups.add(child);
                child.parent = this;
            }
        }
        return child;
    }

    /** Removes the child group; false when it was not a child. */
    public boolean b(MapGroup child) {
        synchronized (this) {
            if (!groups.remove(child))
                return false;
            child.parent = null;
        }
        return true;
    }

    /** Removes every child group. */
    public void b() {
        for (MapGroup g : getChildGroups())
            b(g);
    }

    /** The child group of that friendly name, or null. */
    public ak c(String friendlyName) {
        for (MapGroup g : getChildGroups())
            if (g.friendlyName.equals(friendlyName))
                return (ak) g;
        return null;
    }

    /** True when the item is in this group or below it. */
    public boolean c(MapItem item) {
        return item != null && deepFindUID(item.getUID()) == item;
    }

    /** The child group of that friendly name, or null (same as c). */
    public ak d(String friendlyName) {
        return c(friendlyName);
    }

    /** The child group of that friendly name, made when there is none. */
    public ak a(String friendlyName) {
        ak g = c(friendlyName);
        if (g == null)
            g = (ak) a(new DefaultMapGroup(friendlyName));
        return g;
    }

    // ---- visibility and listeners ----

    public boolean getVisible() {
        return visible;
    }

    /** Shows or hides the group with its items and child groups. */
    public void a(boolean visible) {
        this.visible = visible;
        for (MapItem i : getItems())
            i.setVisible(visible);
        for (MapGroup g : getChildGroups())
            g.a(visible);
    }

    public void setVisible(boolean visible) {
        a(visible);
    }

    public void a(ak.e l) {
        if (l != null)
            listeners.addIfAbsent(l);
    }

    public void b(ak.e l) {
        listeners.remove(l);
    }
}
