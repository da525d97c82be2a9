package talvator.UASTool;

/**
 * Passes a version whose text contains the text of the given one.
 */
class ContainsPredicate implements Predicate2 {
    private final Version value;

    ContainsPredicate(Version value) {
        this.value = value;
    }

    @Override
    public boolean test(Version version) {
        return version.toString().contains(value.toString());
    }
}
