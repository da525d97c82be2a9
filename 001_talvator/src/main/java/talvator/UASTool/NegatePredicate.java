package talvator.UASTool;

/**
 * Passes exactly the versions that the wrapped predicate fails.
 */
class NegatePredicate implements Predicate2 {
    private final Predicate2 predicate;

    NegatePredicate(Predicate2 predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Version version) {
        return !predicate.test(version);
    }
}
