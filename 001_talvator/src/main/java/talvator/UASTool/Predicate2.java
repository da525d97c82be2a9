package talvator.UASTool;

/**
 * A test that a version either passes or fails; predicates combine with {@link AndFilter},
 * {@link OrFilter} and {@link NegatePredicate}.
 */
public interface Predicate2 {
    boolean test(Version version);
}
