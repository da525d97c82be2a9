package talvator.UASTool;

/** This interface defines an object that takes a chunk of data and takes some action on it. */
public interface ChunkWriter {
    /**
     * Processes a chunk of data from the given byte array.
     * @param bytes     The bytes to process.
     * @param offset    The offset within the array.
     * @param length    The number of bytes at the offset.
     */
    void write(byte [] bytes, int offset, int length);
}
