package talvator.UASTool;

/**
 * The LZMA coder state: which of the 12 states the last literals and matches have led to. States
 * 0 to 6 follow a literal, 7 to 11 follow a match or a repeated match.
 */
final class RangeDecoder2 {
    static final int STATES = 12;
    private static final int LIT_STATES = 7;

    private int state;

    RangeDecoder2() {
    }

    void reset() {
        state = 0;
    }

    int get() {
        return state;
    }

    /** The spelling the encoder's price functions use for {@link #get()}. */
    int getState() {
        return state;
    }

    void set(RangeDecoder2 other) {
        state = other.state;
    }

    void updateLiteral() {
        if (state <= 3) {
            state = 0;
        } else if (state <= 9) {
            state -= 3;
        } else {
            state -= 6;
        }
    }

    void updateMatch() {
        state = state < LIT_STATES ? 7 : 10;
    }

    void updateLongRep() {
        state = state < LIT_STATES ? 8 : 11;
    }

    void updateShortRep() {
        state = state < LIT_STATES ? 9 : 11;
    }

    boolean isLiteral() {
        return state < LIT_STATES;
    }

    /** The spelling the encoder uses for {@link #isLiteral()}. */
    boolean isPlainLiteral() {
        return isLiteral();
    }
}
