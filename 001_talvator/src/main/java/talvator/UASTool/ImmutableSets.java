/*
 * Copies an array into an unmodifiable set, rejecting null elements with NullPointerException and
 * repeated ones with IllegalArgumentException.
 */
package talvator.UASTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/** A factory of immutable collections. */
public final class ImmutableSets {
    public static Set toImmutableSet(Object[] elements) {
        HashSet set = new HashSet<>(elements.length);
        for (Object e : elements) {
            Objects.requireNonNull(e);
            // add returns false for an element equal to one already stored, so input {a, b, a}
            // fails on the third element.
            if (!set.add(e)) {
                throw new IllegalArgumentException("duplicate element: " + e);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
