package talvator.UASTool;

/**
 * A type pattern kept as the text it was written as.
 */
public class NamedState implements State {
    private final String pattern;

    public NamedState(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String asString() {
        return pattern;
    }

    @Override
    public String toString() {
        return asString();
    }
}
