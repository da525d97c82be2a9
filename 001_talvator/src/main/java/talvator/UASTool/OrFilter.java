/*
 * Predicate that accepts a Version when either wrapped predicate accepts it, testing second only
 * if first fails.
 */
package talvator.UASTool;

class OrFilter implements Predicate2 {
    private final Predicate2 first, second;
    OrFilter( Predicate2 f, Predicate2 s ) { first = f; second = s; }

    @Override
    public boolean test(Version v) {
        return first.test( v ) || second.test( v );
    }
}
