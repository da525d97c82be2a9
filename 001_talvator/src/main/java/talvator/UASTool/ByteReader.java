/*
 * Declares one method that fills a caller's buffer from an offset.
 */
package talvator.UASTool;

public interface ByteReader {

    int read(byte[] buffer, int offset, int length);
}
