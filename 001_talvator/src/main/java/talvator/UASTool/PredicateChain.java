/*
 * Builds a Version predicate by wrapping one Predicate2 and growing it in place. andWith and
 * orWith replace the wrapped predicate with an AndFilter or OrFilter of the old and new ones, then
 * return the same object. The chain is therefore mutable, and anyone holding it sees later
 * additions. Grouping follows call order, not precedence: wordMatch(v).andWith(p).orWith(q) tests
 * (word and p) or q. The nested Factory creates the starting chain for each kind of match.
 */
package talvator.UASTool;

/**
 * Fluent interface for predicate functions
 */
public class PredicateChain implements Predicate2 {

    /**
     * Replaced by each andWith or orWith call; test always delegates to the current value.
     */
    private Predicate2 inner;

    public PredicateChain(Predicate2 inner) {
        this.inner = inner;
    }

    @Override
    public boolean test(Version version) {
        return inner.test(version);
    }

    /**
     * The existing predicate becomes the left operand and the argument the right one.
     */
    public PredicateChain andWith(Predicate2 predicate) {
        inner = new AndFilter(inner,predicate);
        return this;
    }

    /**
     * Parses the text with Version.valueOf before matching.
     */
    public boolean matchesText(String value) {
        return test(Version.valueOf(value));
    }

    public PredicateChain orWith(Predicate2 predicate) {
        inner = new OrFilter(inner,predicate);
        return this;
    }

    /**
     * Each factory returns a fresh chain. The Text variants parse their argument with
     * Version.valueOf first.
     */
    public static class Factory {

        // Stateless predicates

        public static PredicateChain wordMatch(Version value) {
            return new PredicateChain(new WordMatchPredicate(value));
        }

        public static PredicateChain wordMatchText(String value) {
            return wordMatch(Version.valueOf(value));
        }

        public static PredicateChain containsMatch(Version value) {
            return new PredicateChain(new ContainsPredicate(value));
        }

        public static PredicateChain containsMatchText(String value) {
            return containsMatch(Version.valueOf(value));
        }

        public static PredicateChain prefixMatch(Version value) {
            return new PredicateChain(new PrefixPredicate(value));
        }

        public static PredicateChain prefixMatchText(String value) {
            return prefixMatch(Version.valueOf(value));
        }

        public static PredicateChain suffixMatch(Version value) {
            return new PredicateChain(new SuffixPredicate(value));
        }

        public static PredicateChain suffixMatchText(String value) {
            return suffixMatch(Version.valueOf(value));
        }

        public static PredicateChain regexMatch(Version value) {
            return new PredicateChain(new RegexPredicate(value));
        }

        public static PredicateChain regexMatchText(String value) {
            return regexMatch(Version.valueOf(value));
        }

        public static PredicateChain notMatch(Version value) {
            return new PredicateChain(new NotEqualsPredicate(value));
        }

        public static PredicateChain notMatchText(String value) {
            return notMatch(Version.valueOf(value));
        }

        // Composing

        public static PredicateChain negate(Predicate2 predicate) {
            return new PredicateChain(new NegatePredicate(predicate));
        }

    }

}
