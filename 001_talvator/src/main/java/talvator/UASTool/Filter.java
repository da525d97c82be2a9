package talvator.UASTool;

/**
 * A branch converter that rewrites a buffer in place; the same contract as {@link ByteReader},
 * under the name the converters implement.
 */
public interface Filter extends ByteReader {
}
