/*
 * Predicate that accepts every Version not equal, by Version.equals, to the one given at
 * construction.
 */
package talvator.UASTool;

class NotEqualsPredicate
        implements Predicate2 {

    private final Version excluded;

    NotEqualsPredicate(Version excluded) {
        this.excluded = excluded;
    }

    @Override
    public boolean test(Version version) {
        return !version.equals(excluded);
    }
}
