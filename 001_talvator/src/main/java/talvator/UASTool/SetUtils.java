/*
 * Wraps one element in an immutable set by passing a one-element array to
 * ImmutableSets.toImmutableSet.
 */
package talvator.UASTool;

import java.util.Set;

public final class SetUtils {
  public static Set singletonSet(Object element) {
    Object[] objs = new Object[1];
    objs[0] = element;
    return ImmutableSets.toImmutableSet(objs);
  }
}
