package talvator.UASTool;

/**
 * Passes a version whose text ends with the text of the given one.
 */
class SuffixPredicate implements Predicate2 {
    private final Version value;

    SuffixPredicate(Version value) {
        this.value = value;
    }

    @Override
    public boolean test(Version version) {
        return version.toString().endsWith(value.toString());
    }
}
