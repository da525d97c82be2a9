/*
 * Wraps a TreeMap sorted in descending key order and resolves get and remove by range rather than
 * exact key. Each key acts as a lower bound for the band of keys below the next larger key. put,
 * putAll, size and the collection views pass straight through to the inner tree. Exact-key checks
 * go through containsKey only.
 */
package talvator.UASTool;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Map whose keys are kept in descending order; lookups return the value of the
 * first key that the requested key is greater than or equal to.
 */
public class ReverseTreeMap<K extends Comparable, V> implements Map<K, V> {
    /**
     * Backing map, ordered by the reversing comparator, so its first key is the largest.
     */
    TreeMap<K, V> tree;

    public ReverseTreeMap() {
        // Negating the natural comparison makes iteration run from largest to smallest key, which
        // the range lookups in get and remove depend on.
        tree = new TreeMap<K, V>(new Comparator<K>() {
            @Override
            public int compare(K old, K n) {
                //reverse order
                return -old.compareTo(n);
            }
        });
    }

    /**
     * Seeds the map with a single entry, so every Comparable lookup resolves to val until more
     * keys are added.
     */
    public ReverseTreeMap(K min, V val) {
        this();
        put(min, val);
    }

    @Override
    public V put(K key, V value) {
        return tree.put(key, value);
    }

    @Override
    public void clear() {
        tree.clear();
    }

    /**
     * Exact match through the inner tree, unlike get; a key mapped to a null value reports false.
     */
    @Override
    public boolean containsKey(Object key) {
        return tree.get(key) != null;
    }


    @Override
    public boolean containsValue(Object value) {
        // not supported, always false
        return false;
    }


    /**
     * Returns the inner tree's view, so iteration runs in descending key order and changes write
     * through.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return tree.entrySet();
    }


    /**
     * Returns the value of the largest key not above the requested key. With keys 30, 20, 10:
     * get(25) skips 30 and returns 20's value; get(5) falls through to the last key, 10, because
     * the smallest key is never compared. Non-Comparable keys and an empty map return null.
     */
    @Override
    public V get(Object key) {
        if (!(key instanceof Comparable)) {
            return null;
        }
        Comparable iKey = (Comparable) key;
        if (isEmpty()) {
            return null;
        }
        Iterator<K> iter = tree.keySet().iterator();
        Comparable old = iter.next();
        while (iter.hasNext()) {
            if (iKey.compareTo(old) >= 0) {
                return tree.get(old);
            }
            old = iter.next();
        }
        // The loop exits before testing the final key, so it serves as a catch-all for anything
        // smaller.
        return tree.get(old);
    }

    @Override
    public boolean isEmpty() {
        return tree.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return tree.keySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        tree.putAll(map);
    }

    /**
     * Uses the same range walk as get, so remove(25) with keys 30, 20, 10 deletes the entry for
     * 20, not an exact key.
     */
    @Override
    public V remove(Object key) {
        if (!(key instanceof Comparable)) {
            return null;
        }
        Comparable iKey = (Comparable) key;
        if (isEmpty()) {
            return null;
        }
        Iterator<K> iter = tree.keySet().iterator();
        Comparable old = iter.next();
        while (iter.hasNext()) {
            if (iKey.compareTo(old) >= 0) {
                return tree.remove(old);
            }
            old = iter.next();
        }
        return tree.remove(old);
    }

    @Override
    public int size() {
        return tree.size();
    }

    @Override
    public Collection<V> values() {
        return tree.values();
    }

}
