package talvator.UASTool;

/**
 * Passes a version whose text starts with the text of the given one: "1.2.3-beta" passes
 * for 1.2.3.
 */
class PrefixPredicate implements Predicate2 {
    private final Version value;

    PrefixPredicate(Version value) {
        this.value = value;
    }

    @Override
    public boolean test(Version version) {
        return version.toString().startsWith(value.toString());
    }
}
