package talvator.UASTool;

import java.util.Arrays;

/**
 * Array helpers of the track code.
 */
final class SampleArrays {
    private SampleArrays() {
    }

    /** A copy of values with more added at the end. */
    static long[] append(long[] values, long... more) {
        long[] result = Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, result, values.length, more.length);
        return result;
    }
}
