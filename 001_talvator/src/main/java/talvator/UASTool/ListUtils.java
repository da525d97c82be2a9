/*
 * Static helpers that build read-only lists, refusing null elements.
 */
package talvator.UASTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ListUtils {
    /**
     * Copies the elements into a new ArrayList and then wraps it, so later changes to the source
     * collection do not show through. The first null element throws NullPointerException before
     * any list is returned; an empty collection gives an empty list.
     */
    public static <E> List<E> toUnmodifiableList(Collection<? extends E> collection) {
        ArrayList arrayList = new ArrayList(collection.size());
        Iterator<? extends E> it = collection.iterator();
        while (it.hasNext()) {
            E next = it.next();
            Objects.requireNonNull(next);
            arrayList.add(next);
        }
        return Collections.unmodifiableList(arrayList);
    }

    /** An unmodifiable list of the elements; throws on a null element. */
    @SafeVarargs
    public static <E> List<E> listOf(E... elements) {
        return toUnmodifiableList(java.util.Arrays.asList(elements));
    }
}
