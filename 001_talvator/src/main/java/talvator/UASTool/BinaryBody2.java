/*
 * Request body that streams an InputStream of a declared length. The content type starts as the
 * class constant, and the setter returns the instance so it can be chained onto the constructor.
 * Writing pumps the stream into the connection through BodyWriter.
 */
package talvator.UASTool;

import java.io.InputStream;

public class BinaryBody2 implements Body<InputStream> {

    int length;
    public static final String CONTENT_TYPE = "application/binary";

    String contentType = CONTENT_TYPE;
    InputStream stream;
    public BinaryBody2(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    @Override
    public void parse(Connection2 connection, ExceptionHandler handler) {
        throw new AssertionError(
                "not implemented");
    }

    @Override
    public void write(HttpRequest request, Connection3 connection,
                      ExceptionHandler handler) {
        // A negative length means the size is not known, so Integer.MAX_VALUE is passed as the
        // byte limit instead. For example, length -1 gives a limit of 2147483647.
        BodyWriter.pump(stream, length < 0 ? Integer.MAX_VALUE
                : length, connection, handler);
    }

    @Override
    public InputStream get() {
        return stream;
    }

    public BinaryBody2 setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public int length() {
        // Returns the stored value unchanged, so a negative length is reported as it was given.
        return length;
    }

    @Override
    public boolean isStreaming() {
        throw new AssertionError(
                "not implemented");
    }
}
