package talvator.UASTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Cycles through a list of values, starting again at the first after the last. */
public class RoundRobin<T> {
    private final List<T> items;
    private int index = -1;

    public RoundRobin(Collection<T> items) {
        this.items = new ArrayList<>(items);
    }

    /** Makes the next call of {@link #next()} return the value after this one (or the first if absent). */
    public void seekTo(T item) {
        index = items.indexOf(item);
    }

    /** The next value, or null when there are none. */
    public T next() {
        if (items.isEmpty()) {
            return null;
        }
        index = (index + 1) % items.size();
        return items.get(index);
    }
}
