/*
 * Contract for a sized, offset container element that fills itself from a BoxSource and header,
 * links to a MessageSet parent, and writes itself to a channel.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public interface Box {
    long getSize();

    long getOffset();

    void parse(BoxSource src, ByteBuffer header, long size, BoxParser aParent) throws IOException;

    String getType();

    MessageSet getParent();

    void setParent(MessageSet messageSet);

    void writeBox(WritableByteChannel wbc) throws IOException;
}
