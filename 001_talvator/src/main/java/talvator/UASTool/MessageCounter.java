/*
 * Counts mission items per type string and builds numbered labels from those counts. increment and
 * getCount key on MissionItem.getType(), and formatKey combines a location item's label with that
 * count. formatKeyFor does the same for a type string by creating an item with
 * MissionItem.forType.
 */
package talvator.UASTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Message Counter
 */
public class MessageCounter {
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    public int getCount(MissionItem item) {
        if (item != null)
            return getCountByKey(item.getType());
        else
            return 0;
    }
    public int getCountByKey(String key) {
        int retval = 0;
        if (counts.containsKey(key)) {
            Integer i = counts.get(key);
            // A key mapped to null is treated as count 0, both here and in incrementByKey.
            retval = (i == null) ? 0 : i;
        }
        return retval;
    }

    public String formatKey(MissionItem key) {
        // Only location items get a formatted key; any other item, or null, yields null.
        if (!(key instanceof LocationItem))
            return null;

        int ct = getCount(key);

        if (ct > 0) {
            // A location item whose label is L and whose type has been counted twice gives L-2; a
            // count of 0 gives null.
            return ((LocationItem) key).getProperties().getLabel() + "-" + ct;
        } else {
            return null;
        }
    }

    public String formatKeyFor(final String newKey) {
        MissionItem key = MissionItem.forType(newKey);
        return formatKey(key);
    }

    public void increment(MissionItem item) {
        if (item != null)
            incrementByKey(item.getType());
    }

    /**
     * The first increment of a key stores 1, and each later one adds 1 to the stored value.
     */
    public void incrementByKey(String key) {
        if (counts.containsKey(key)) {
            Integer i = counts.get(key);
            i = (i == null) ? 0 : i;
            counts.put(key, i + 1);
        } else {
            counts.put(key, 1);
        }

    }
}
