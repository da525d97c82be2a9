package talvator.UASTool;

/**
 * Parses a version expression into a {@link Predicate2}. Grammar, loosest binding first:
 * {@code a | b}, {@code a & b}, {@code !a}, {@code (a)}, and a comparison
 * {@code [=|!=|>|>=|<|<=] version}, where a missing operator means equality.
 * For example {@code ">=1.0.0 & <2.0.0 | 3.0.0"}.
 */
class ExpressionParser {
    private String text;
    private int pos;

    static ExpressionParser newInstance() {
        return new ExpressionParser();
    }

    /** Throws IllegalArgumentException on text that is not an expression. */
    Predicate2 parse(String expression) {
        text = expression;
        pos = 0;
        Predicate2 result = parseOr();
        skipSpaces();
        if (pos != text.length()) throw error();
        return result;
    }

    private Predicate2 parseOr() {
        Predicate2 left = parseAnd();
        while (accept("|")) {
            left = new OrFilter(left, parseAnd());
        }
        return left;
    }

    private Predicate2 parseAnd() {
        Predicate2 left = parseUnary();
        while (accept("&")) {
            left = new AndFilter(left, parseUnary());
        }
        return left;
    }

    private Predicate2 parseUnary() {
        if (accept("!=")) {
            return new NotEqualsPredicate(parseVersion());
        }
        if (accept("!")) {
            return new NegatePredicate(parseUnary());
        }
        if (accept("(")) {
            Predicate2 inner = parseOr();
            if (!accept(")")) throw error();
            return inner;
        }
        if (accept(">=")) {
            final Version bound = parseVersion();
            return version -> version.compareTo(bound) >= 0;
        }
        if (accept("<=")) {
            final Version bound = parseVersion();
            return version -> version.compareTo(bound) <= 0;
        }
        if (accept(">")) {
            final Version bound = parseVersion();
            return version -> version.compareTo(bound) > 0;
        }
        if (accept("<")) {
            final Version bound = parseVersion();
            return version -> version.compareTo(bound) < 0;
        }
        accept("=");
        return new WordMatchPredicate(parseVersion());
    }

    private Version parseVersion() {
        skipSpaces();
        int start = pos;
        while (pos < text.length() && "|&!()<>= \t".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        if (start == pos) throw error();
        return Version.valueOf(text.substring(start, pos));
    }

    private boolean accept(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Illegal version expression at " + pos + ": " + text);
    }
}
