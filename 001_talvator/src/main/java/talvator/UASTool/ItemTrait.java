package talvator.UASTool;

/**
 * A property that a declaration list element may carry besides its place in the list.
 */
public interface ItemTrait {
}
