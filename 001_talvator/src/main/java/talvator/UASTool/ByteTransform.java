package talvator.UASTool;

/**
 * offset and length choose the input range to transform.
 */
public interface ByteTransform {
    /**
     * Transforms a range of the input and returns the result.
     */
    public byte[] transform(byte[] input, byte[] output, int offset, int length);
}
