/*
 * Wraps a ByteBufferQueue as a body. parse fills it from a Connection2 through
 * MessageTypeAdapter's read callback, write passes it to BodyWriter.writeAll, and get and length
 * read it, so both need the queue to be set first by the constructor or by parse.
 */
package talvator.UASTool;

public class BinaryBody implements Body<ByteBufferQueue> {
    public static String contentType = "application/binary";
    ByteBufferQueue binary;

    public BinaryBody(){
    }

    public BinaryBody(ByteBufferQueue binary) {
        this.binary = binary;
    }

    @Override
    public void parse(final Connection2 connection, final ExceptionHandler completion)
    {
        new MessageTypeAdapter().read(connection).setCallback((e, binary) ->
        {
            // The lambda parameter shadows the field, so the qualified name is needed to store the
            // result.
            BinaryBody.this.binary = binary;
            // Runs whether or not the read failed, passing e on as received.
            completion.onError(e);
        });
    }

    @Override
    public void write(HttpRequest request, Connection3 response, ExceptionHandler completion)
    {
        BodyWriter.writeAll(response, binary, completion);
    }

    @Override
    public ByteBufferQueue get()
    {
        return binary;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }

    @Override
    public int length()
    {
        return binary.remaining();
    }

    @Override
    public boolean readFully()
    {
        return true;
    }
}
