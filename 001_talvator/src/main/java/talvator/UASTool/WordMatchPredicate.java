package talvator.UASTool;

/**
 * Passes a version equal to the whole of the given one (build metadata is not compared).
 */
class WordMatchPredicate implements Predicate2 {
    private final Version value;

    WordMatchPredicate(Version value) {
        this.value = value;
    }

    @Override
    public boolean test(Version version) {
        return version.equals(value);
    }
}
