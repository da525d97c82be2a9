package talvator.UASTool;

/**
 * Thrown when compressed XZ data is not valid.
 */
public class CorruptedStreamException extends UasToolException2 {

    public CorruptedStreamException() {
        super("Compressed data is corrupt");
    }

    public CorruptedStreamException(String message) {
        super(message);
    }
}
