package talvator.UASTool;

/**
 * Base of the range coders: XZ for Java's {@link org.tukaani.xz.rangecoder.RangeCoder}, which
 * also gives {@code initProbs} to reset a probability array to one half.
 */
public abstract class ArrayUtils2 extends org.tukaani.xz.rangecoder.RangeCoder {
}
