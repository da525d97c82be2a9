package talvator.UASTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Represents a body in <code>application/x-www-form-urlencoded</code> format.
 */
public class FormUrlEncodedBody implements Body<QueryParams> {
    /**
     * The content type.
     */
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Null after the no-argument constructor until encodeAsync has parsed a received body.
     */
    private QueryParams params;
    /**
     * Built lazily on the first writeBody or length call and reused afterwards. Changes to params
     * made after that are not sent.
     */
    private byte[] encodedBody;

    /**
     * Creates a new instance with the given {@link QueryParams} as content.
     * 
     * @param params
     *            the URL encoded content
     */
    public FormUrlEncodedBody(QueryParams params) {
        this.params = params;
    }
    
    /**
     * Creates a new instance with the given {@link NameValuePair}s as content.
     * @param pairs the {@link NameValuePair}s
     */
    public FormUrlEncodedBody(List<NameValuePair> pairs) {
        this.params = new QueryParams(pairs);
    }
    
    /**
     * Creates a new instance with no content. Use the method {@link #get()} to get the underlying {@link QueryParams}.
     */
    public FormUrlEncodedBody() {
    }

    /**
     * Encodes the parameters as <code>application/x-www-form-urlencoded</code> 
     */
    private void encodeParams() {
        StringBuilder builder = new StringBuilder();
        try {
            boolean first = true;
            for (NameValuePair nv : params) {
                // A pair with a null value is dropped entirely, name included. An empty value
                // still emits "name=".
                if (nv.getValue() == null)
                    continue;

                // The separator goes only between emitted pairs, so skipped pairs leave no doubled
                // or trailing '&'. For example a=1, b=null, c=2 gives "a=1&c=2".
                if (!first) {
                    builder.append('&');
                }

                builder.append(URLEncoder.encode(nv.getName(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(nv.getValue(), "UTF-8"));

                first = false;
            }

            encodedBody = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch cannot be reached.
            throw new AssertionError(e);
        }
    }

    @Override
    public void encodeAsync(final Connection2 connection, final ExceptionHandler handler) {
        // Collects every incoming chunk. The chunks are parsed only once sendMessage reports
        // completion.
        final ByteBufferQueue buffer = new ByteBufferQueue();
        connection.setHandler(new MessageListener() {
            @Override
            public void onMessage(Connection2 c, ByteBufferQueue message) {
                buffer.append(message);
            }
        });

        connection.sendMessage(new ExceptionHandler() {
            @Override
            public void onError(Exception e) {
                // handler is called exactly once: with null after a successful parse, or with the
                // transport or parse exception.
                try {
                    if (e != null)
                        throw e;
                    params = QueryParams.parseUrlEncodedQuery(buffer.readString());
                } catch (Exception e2) {
                    handler.onError(e2);
                    return;
                }

                handler.onError(null);
            }
        });
    }

    @Override
    public void writeBody(HttpRequest message, Connection3 connection, ExceptionHandler errorHandler) {
        if (encodedBody == null) {
            encodeParams();
        }
        BodyWriter.write(connection, encodedBody, errorHandler);
    }

    @Override
    public QueryParams get() {
        return params;
    }
    
    @Override
    public String getContentType() {
        // The charset declared here matches the UTF-8 used in encodeParams.
        return CONTENT_TYPE + "; charset=utf-8";
    }

    @Override
    public int length() {
        if (encodedBody == null) {
            encodeParams();
        }
        return encodedBody.length;
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because the encoded bytes are cached and can be written again.
        return true;
    }
}
