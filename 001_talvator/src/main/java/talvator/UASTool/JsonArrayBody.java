/*
 * Carries a JSONArray as an HTTP body with content type application/json. It reads an array
 * asynchronously through JsonArrayCodec, or writes one from the bytes that length() caches.
 */
package talvator.UASTool;

import org.json.JSONArray;

public class JsonArrayBody implements Body<JSONArray> {
    public static final String CONTENT_TYPE = "application/json";
    
    JSONArray array;
    byte[] cachedBytes;
    
    public JsonArrayBody() {
    }
    
    public JsonArrayBody(JSONArray array) {
        this();
        this.array = array;
    }

    @Override
    public void parse(Connection2 emitter, ExceptionHandler handler) {
        new JsonArrayCodec().read(emitter).setCallback(new CompletionListener<JSONArray>() {
            @Override
            public void onCompleted(Exception ex, JSONArray result) {
                // Stores the decoded array and passes ex on to the handler on every completion.
                array = result;
                handler.onError(ex);
            }
        });
    }

    @Override
    public void write(HttpRequest request, Connection3 emitter, ExceptionHandler handler) {
        // Sends cachedBytes, which only length() fills, so length() has to run before write.
        BodyWriter.write(emitter, cachedBytes, handler);
    }

    @Override
    public JSONArray get() {
        return array;
    }

    @Override
    public boolean readFully() {
        return true;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int length() {
        // Serializes the array with the platform default charset and keeps the bytes for write; a
        // null array throws NullPointerException here.
        cachedBytes = array.toString().getBytes();
        return cachedBytes.length;
    }
}
