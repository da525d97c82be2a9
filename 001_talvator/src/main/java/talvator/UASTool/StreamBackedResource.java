/*
 * Writes a resource body by copying the stream a subclass opens into the connection through
 * BodyWriter.writeAll. Any exception from opening or writing goes to onError instead of
 * propagating.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class StreamBackedResource extends ResourceBase {
    @Override
    public void writeStream(Connection3 connection, ExceptionHandler onError) {
        try {
            BodyWriter.writeAll(openStream(), connection, onError);
        } catch (Exception e) {
            onError.onError(e);
        }
    }

    protected abstract InputStream openStream() throws IOException;

    public StreamBackedResource(
            String name,
            long fileSize,
            List<HeaderField> headers)
    {
        super(name, fileSize, headers);
    }
}
