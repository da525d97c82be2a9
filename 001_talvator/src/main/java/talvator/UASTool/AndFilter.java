package talvator.UASTool;

/**
 * Passes a version that both predicates pass; second is not tested once first fails.
 */
class AndFilter implements Predicate2 {
    private final Predicate2 first, second;

    AndFilter(Predicate2 first, Predicate2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test(Version version) {
        return first.test(version) && second.test(version);
    }
}
