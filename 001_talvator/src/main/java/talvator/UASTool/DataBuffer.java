package talvator.UASTool;

/**
 * An output stream that can be finished without closing what it writes to: XZ for Java's
 * {@link org.tukaani.xz.FinishableOutputStream}, under the name the stream filters here use.
 */
public abstract class DataBuffer extends org.tukaani.xz.FinishableOutputStream {
}
