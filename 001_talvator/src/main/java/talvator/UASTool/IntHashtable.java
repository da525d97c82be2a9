/*
 * Maps int keys to objects using separate chaining. Each bucket holds a linked list of Entry
 * nodes, and a key's bucket is the key with its sign bit cleared, modulo the table length. The key
 * itself is stored as the hash. put grows the table through rehash once count reaches threshold,
 * which is capacity times loadFactor. Only clear is synchronized.
 */
package talvator.UASTool;

public class IntHashtable {
    /**
     * The default capacity of 20 with a load factor of 0.75 gives a threshold of 15.
     */
    public IntHashtable() {
        this(20, (float)0.75);
    }

    public IntHashtable(int initialCapacity) {
        this(initialCapacity, (float)0.75);
    }

    public IntHashtable(int initialCapacity, float loadFactor) {
        super();
        if (initialCapacity < 0) {
            throw new IllegalArgumentException(("Illegal Capacity: " + initialCapacity));
        }
        if (loadFactor <= 0) {
            throw new IllegalArgumentException(("Illegal Load: " + loadFactor));
        }
        // A zero capacity becomes 1, so every bucket lookup has a nonzero divisor.
        if (initialCapacity == 0) {
            initialCapacity = 1;
        }
        this.loadFactor = loadFactor;
        this.table = new IntHashtable.Entry[initialCapacity];
        this.threshold = ((int)((((float)initialCapacity) * loadFactor)));
    }

    /**
     * Empties every bucket but keeps the current capacity and threshold.
     */
    public synchronized void clear() {
        IntHashtable.Entry[] tab = table;
        int index = tab.length;
        while(true) {
            index--;
            if (index < 0) {
                break;
            }
            tab[index] = null;
        }
        count = 0;
    }

    /**
     * Scans every bucket and chain, so its cost grows with capacity plus size. A null argument
     * throws NullPointerException.
     */
    public boolean containsValue(Object value) {
        Object obj = value;
        if(value == null){
            throw new NullPointerException();
        }
        IntHashtable.Entry[] tab = table;
        int index = tab.length;
        while(true) {
            index--;
            if (index < 0) {
                return false;
            }
            for (IntHashtable.Entry e = tab[index]; e != null; e = e.next) {
                if (e.value.equals(obj)) {
                    return true;
                }
            }
        }
    }

    public boolean containsKey(int key) {
        IntHashtable.Entry[] tab = table;
        // Clearing the sign bit keeps negative keys in range: key -1 becomes 2147483647, which
        // lands in bucket 7 of a 20-slot table.
        IntHashtable.Entry e = tab[(0x7FFFFFFF & key) % tab.length];
        while (e != null) {
            if (e.hash == key) {
                return true;
            }
            e = e.next;
        }
        return false;
    }

    public boolean contains(Object value) {
        return containsValue(value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; containsKey
     * tells the two apart.
     */
    public Object get(int key) {
        IntHashtable.Entry[] tab = table;
        IntHashtable.Entry e = tab[(0x7FFFFFFF & key) % tab.length];
        while (e != null) {
            if (e.hash == key) {
                return e.value;
            }
            e = e.next;
        }
        return null;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * If the key is present, replaces and returns the old value without changing count. Otherwise
     * it adds a new node at the head of the bucket and returns null.
     */
    public Object put(int key, Object value) {
        IntHashtable.Entry[] tab = table;
        int index = (0x7FFFFFFF & key) % tab.length;
        for(IntHashtable.Entry e = tab[index]; true; e = e.next) {
            if(e == null) {
                break;
            }
            if(e.hash == key) {
                Object obj = e.value;
                e.value = value;
                return obj;
            }
        }
        // The check runs before inserting. With the defaults, the 16th distinct key finds count at
        // 15 and grows the table to 41 buckets, with threshold 30.
        if (count >= this.threshold) {
            rehash();
            tab = table;
            index = (0x7FFFFFFF & key) % tab.length;
        }
        tab[index] = new IntHashtable.Entry(key, key, value, tab[index]);
        ++count;
        return null;
    }

    /**
     * Capacity becomes 2n+1, and each existing node is relinked into its new bucket using the same
     * masked modulo; nodes are reused, not copied.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        IntHashtable.Entry[] oldTable = table;
        int newCapacity = (oldCapacity * 2) + 1;
        IntHashtable.Entry[] newTable = new IntHashtable.Entry[newCapacity];
        this.threshold = ((int)(((float)newCapacity) * this.loadFactor));
        this.table = newTable;
        while((oldCapacity--) > 0) {
            IntHashtable.Entry next;
            for(IntHashtable.Entry e = oldTable[oldCapacity]; e != null; e = next) {
                next = e.next;
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    public Object remove(int key) {
        IntHashtable.Entry[] tab = table;
        int index = (key & 0x7FFFFFFF) % tab.length;
        IntHashtable.Entry e = tab[index];
        IntHashtable.Entry prev = null;
        while(e != null) {
            if(e.hash == key) {
                if(prev != null){
                    prev.next = e.next;
                }else{
                    tab[index] = e.next;
                }
                // Also clears the value in the unlinked node; the table capacity stays unchanged.
                --count;
                Object obj = e.value;
                e.value = null;
                return obj;
            }
            prev = e;
            e = e.next;
        }
        return null;
    }

    public int size() {
        return count;
    }

    private static class Entry {
        protected Entry(int hash, int key, Object value, IntHashtable.Entry next) {
            super();
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }

        int hash = 0;
        int key = 0;
        Object value = null;
        IntHashtable.Entry next;
    }

    private float loadFactor;
    private transient IntHashtable.Entry[] table;
    private transient int count;
    private int threshold;
}
