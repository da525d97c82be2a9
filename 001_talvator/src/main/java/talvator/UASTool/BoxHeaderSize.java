package talvator.UASTool;

/**
 * Narrows box sizes and offsets, which MP4 keeps as longs, to the ints that buffers take.
 */
final class BoxHeaderSize {
    private BoxHeaderSize() {
    }

    /** Throws when the value does not fit an int, rather than wrapping round. */
    static int toInt(long value) {
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
            throw new IllegalArgumentException("A cast to int has gone wrong. Please contact the mp4parser discussion group (" + value + ")");
        }
        return (int) value;
    }
}
