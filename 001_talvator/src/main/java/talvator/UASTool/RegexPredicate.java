package talvator.UASTool;

/**
 * Passes a version whose whole text matches the text of the given one read as a regular
 * expression, so that each dot matches any character.
 */
class RegexPredicate implements Predicate2 {
    private final Version value;

    RegexPredicate(Version value) {
        this.value = value;
    }

    @Override
    public boolean test(Version version) {
        return version.toString().matches(value.toString());
    }
}
