/*
 * Parses one Box from a BoxSource, given the MessageSet that contains it.
 */
package talvator.UASTool;

import java.io.IOException;

public interface BoxParser {
    Box parse(BoxSource byteBuffer, MessageSet containerBox) throws IOException;
}
