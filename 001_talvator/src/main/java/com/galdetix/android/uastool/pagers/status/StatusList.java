/*
 * Keeps one shared, sorted list of UASItem entries whose listeners are told of every change. add
 * and remove run under a private lock and end in applySort, which re-sorts with the stored sort
 * mode and notifies listeners. A Timer thread started by the constructor checks each item every
 * 2000 ms and keeps the "uastoolstale" metadata flag on its ar in step with isStale(). addAsync
 * and removeAsync post their work to the map view's UI thread. dispose stops the timer and empties
 * the list, and the next getInstance builds a fresh list.
 */
package com.galdetix.android.uastool.pagers.status;

import android.app.Activity;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusList extends ArrayList<UASItem> {

    private StatusFragment.SortField sortMode;

    private boolean sortActiveFirst;

    /**
     * With activeFirst, an active item sorts before an inactive one (lhs active, rhs not gives
     * -1). Two active or two inactive items fall through to the field comparison. Any other sort
     * field gives 0, and List.sort is stable, so those items keep their current order.
     */
    public static Comparator<UASItem> createComparator(StatusFragment.SortField sortField,
            final boolean activeFirst) {
        return new Comparator<UASItem>() {
            @Override
            public int compare(UASItem lhs, UASItem rhs) {
                if (activeFirst && (lhs.isActive() || rhs.isActive())) {
                    if (lhs.isActive() && !rhs.isActive())
                        return -1;
                    if (rhs.isActive() && !lhs.isActive())
                        return 1;
                }

                switch (sortField) {
                    case UAS_DISTANCE:
                        return lhs.getDistance().compareTo(rhs.getDistance());
                    case CALLSIGN:
                        return lhs.getCallsign().compareToIgnoreCase(rhs.getCallsign());
                }
                return 0;
            }
        };
    }

    private static StatusList instance = null;
    /**
     * Created lazily, again after dispose. Creating it also starts the stale-check timer.
     */
    public static StatusList getInstance() {
        if (instance == null) {
            instance = new StatusList();
        }

        return instance;
    }

    /**
     * Field initializers such as lock and staleCheckTask run before this body, so the task passed
     * to schedule is already built; the first check runs at once (delay 0).
     */
    private StatusList()
    {        
        sortMode = StatusFragment.SortField.CALLSIGN;
        sortActiveFirst = true;
        staleTimer = null;
        staleTimer = new Timer("CheckStaleTimerThread");
        staleTimer.schedule(this.staleCheckTask, 0, CHECK_INTERVAL_MS);
    }

    public interface ChangeListener {
        void onChanged();
    }

    private final static int CHECK_INTERVAL_MS = 2000;
    private Timer staleTimer;
    private final Object lock = new Object();

    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Add a listener that is notified when the list contents change
     *
     * @param listener Listener
     */
    public void addListener(ChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * True when the list holds a non-active item whose UID equals i.getUID(); active items are
     * ignored.
     */
    public boolean hasItem(ar i) {
        return getInstance().findNonActiveByUid(i) != null;
    }
    /**
     * Remove a listener from the internal list
     *
     * @param listener Listener
     */
    public void removeListener(ChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The item's add re-sorts and notifies, and the explicit notify then runs the listeners a
     * second time. A null item is dropped silently.
     */
    public void addAsync(final UASItem item)
    {
        MapView m = MapView.getMapView();
        Activity a = (Activity) m.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(item != null) {
                    getInstance().add(item);
                    notifyListeners();
                }
            }
        });
    }
    /**
     * Putting an active item at index 0 only decides its place among items the comparator ties;
     * applySort re-sorts the whole list straight after. Always returns true.
     */
    @Override
    public boolean add(UASItem type) {
        // Insert active item in first position/top of list
        synchronized (lock) {
            if (type.isActive()) {
                super.add(0, type);
            } else {
                super.add(type);
            }

            applySort(this.sortMode, this.sortActiveFirst);
        }
        return true;
    }

    @Override
    public boolean remove(Object o) {
        boolean result = false;

        synchronized (lock) {
            if(o instanceof UASItem) {
                UASItem item = (UASItem) o;
                for (int i = 0; i < size(); i++) {
                    UASItem c = get(i);
                    if (c == null) {
                        continue;
                    }
                    if (c.getUid().equals(item.getUid())) {
                        if (c.isActive() && item.isActive()) {
                            remove(i);
                            result = true;
                            break;
                        } else if (!c.isActive() && !item.isActive()) {
                            remove(i);
                            result = true;
                            break;
                        }
                    }
                }
            }
            applySort(this.sortMode, this.sortActiveFirst);
        }
        return result;
    }

    /**
     * Runs on the Timer thread, so listeners called from here are not on the UI thread. Each item
     * flips the flag only on a change: an item that has turned stale gets true set and one notify,
     * and later ticks do nothing while both agree.
     */
    private final TimerTask staleCheckTask = new TimerTask() {
        @Override
        public void run() {
            //Check if UAS is stale and need to update map marker
            Log.d("StatusAdapter", "CheckStaleTimer");
            synchronized (lock) { // add and applySort change the list on other threads
                for (UASItem item : StatusList.this) {
                    ar mi = item.getMapItem();
                    if(mi == null){
                        continue;
                    }
                    if (mi.getMetaBoolean("uastoolstale", false) && !item.isStale()) {
                        mi.removeMetaData("uastoolstale");
                        StatusList.this.notifyListeners();
                    } else if (!mi.getMetaBoolean("uastoolstale", false) && item.isStale()) {
                        mi.setMetaBoolean("uastoolstale", true);
                        StatusList.this.notifyListeners();
                    }
                }
            }
        }
    };

    /**
     * Looks only at index 0, so it finds the active item only when it sorts first, as it does
     * while sortActiveFirst is true.
     */
    public UASItem getActive(){
        if(size() == 0){
            return null;
        }
        if(get(0).isActive()){
            return get(0);
        }
        return null;
    }

    @Override
    public UASItem get(int index) {
        synchronized (lock) {
            return super.get(index);
        }
    }

    /**
     * Only the first non-active item with the matching UID is removed. The list is not re-sorted,
     * since removal keeps the remaining order, but listeners are notified.
     */
    public UASItem removeByUid(ar mi) {
        // Remove the non-active item that has the map item's UID
        synchronized (lock) {
            for (int i = 0; i < size(); i++) {
                UASItem item = get(i);
                if(item.isActive()){
                    continue;
                }
                if (item.getUid().equals(mi.getUID())) {
                    UASItem removed = remove(i);
                    if (removed == null) {
                        UASToolDropDownReceiver.toast("Error removing broadcasting UAS", Toast.LENGTH_SHORT);
                    }
                    this.notifyListeners();
                    return removed;
                }
            }
        }
        return null;
    }

    /**
     * Non-active items are disposed, but active ones are only dropped from the list. Clearing
     * instance under the lock makes the next getInstance start a new timer.
     */
    public void dispose(){
        synchronized (lock) {
            if (staleTimer != null) {
                staleTimer.cancel();
                staleTimer.purge();
                staleTimer = null;
            }
            for (int i = 0; i < this.size(); i++) {
                //Check item
                UASItem item = get(i);
                if (!item.isActive()) {
                    // Not active, dispose of item
                    item.dispose();
                }
            }
            clear();
            instance = null; // the next getInstance makes a new list and timer
        }
    }
    /**
     * A null uid returns null without scanning; otherwise the first item with an equal UID is
     * returned.
     */
    public UASItem findByUid(String uid) {
        UASItem rval = null;
        if (uid == null) {
            return null;
        }
        for (UASItem u : this) {
            if(uid.equals(u.getUid())){
                rval = u;
                break;
            }
        }
        if(rval == null) {
            for (UASItem u : this) {
                if(uid.equals(u.getUid())){
                    rval = u;
                    break;
                }
            }
        }
        return rval;

    }

    public UASItem findNonActiveByUid(ar mi) {
        for (int i = 0; i < size(); i++) {
            UASItem item = get(i);
            if(item.isActive()) {
                continue;
            }
            if (item.getUid().equals(mi.getUID())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first active item whose matchesMapItem accepts mi, scanning the shared instance.
     */
    public UASItem findActiveMatch(ar mi) {
        for (UASItem u : getInstance()) {
            if (u.isActive()) {
                if (u.matchesMapItem(mi)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * Compares exact classes, so subclasses of clazz don't match; that equality is also what makes
     * the unchecked cast hold. Disposed items are skipped.
     */
    public <T> T findByType(Class<T> clazz) {
        for (UASItem u : StatusList.getInstance()) {
            if (u != null && !u.isDisposed() && u.getClass() == clazz) {
                return (T) u;
            }
        }
        return null;
    }

    public StatusFragment.SortField getSortMode() {
        return this.sortMode;
    }

    public boolean isSortActiveFirst() {
        return this.sortActiveFirst;
    }

    public void refresh() {
        this.notifyListeners();
    }

    public void reload() {
        this.notifyListeners();
    }

    /**
     * CopyOnWriteArrayList iterates a snapshot, so a listener may add or remove listeners inside
     * onChanged without breaking this loop.
     */
    public void notifyListeners() {
        for (ChangeListener listener : this.listeners) {
            listener.onChanged();
        }
    }
    /**
     * shutdown runs before removal. remove matches by UID and active state, and it already
     * notifies, so listeners are called twice.
     */
    public void removeAsync(final UASItem item) {
        MapView m = MapView.getMapView();
        Activity a = (Activity) m.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item.shutdown();
                remove(item);
                StatusList.this.notifyListeners();
            }
        });
    }

    /**
     * Storing the mode and flag makes every later add and remove sort the same way.
     */
    public void applySort(StatusFragment.SortField sortField, boolean activeFirst) {
        sortMode = sortField;
        sortActiveFirst = activeFirst;
        this.sort(createComparator(sortField, activeFirst));
        this.notifyListeners();
    }

}
