package talvator.UASTool;

/**
 * Thrown when the index at the end of an XZ stream does not match the blocks that were read.
 */
public class CorruptedIndexException extends UasToolException2 {

    public CorruptedIndexException() {
        super("XZ Index is corrupt");
    }

    public CorruptedIndexException(String message) {
        super(message);
    }
}
