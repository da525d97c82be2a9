/*
 * JSON request and response body. parse fills the object from a connection through
 * JsonObjectConverter and reports completion to the handler. For sending, length() encodes the
 * object and caches the bytes, and write then sends that cache.
 */
package talvator.UASTool;

import org.json.JSONObject;

public class JsonBody implements Body<JSONObject> {

    JSONObject json;
    public static final String CONTENT_TYPE = "application/json";

    public JsonBody() {
    }

    public JsonBody(JSONObject json) {
        this();
        this.json = json;
    }

    @Override
    public void parse(Connection2 connection, final ExceptionHandler handler) {
        new JsonObjectConverter().parse(connection).setCallback(new CompletionListener<JSONObject>() {
            @Override
            public void onCompleted(Exception e, JSONObject result) {
                json = result;
                // Called on every completion, so the handler receives the exception, which can be
                // null, after the result has been stored.
                handler.onError(e);
            }
        });
    }

    /**
     * Filled only by length(), so length() must be called before write and again after the JSON
     * object changes.
     */
    byte[] bytes;

    @Override
    public void write(HttpRequest request, Connection3 connection,
                      ExceptionHandler handler) {
        // writes the bytes encoded by length()
        BodyWriter.writeAll(connection, bytes, handler);
    }

    @Override
    public JSONObject get() {
        return json;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int length() {
        // encode it so we can get the true length,
        // it may be larger than the String.length
        bytes = this.json.toString().getBytes();
        return bytes.length;
    }

    @Override
    public boolean isStreaming() {
        return true;
    }
}
