/*
 * Declares a connection that sends named packets, raw bytes, text, JSON, streams and files. It
 * also manages headers, a response listener and link state, and exposes statistics and metrics.
 */
package talvator.UASTool;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public interface UasConnection extends Connection3, ExceptionHandler {
    void sendNamed(String name);

    void sendPacket(String name, ByteBuffer buffer);

    void sendRequest(String name, ByteBufferQueue queue);

    void flush();

    void uploadFile(File file);

    void setListener(HttpResponse listener);

    <T> void putValue(TypeAdapter<T> adapter, T value);

    CombinedLink getState();

    int getLinkId();

    /**
     * onError and end are re-declared from a parent interface with unchanged signatures.
     */
    @Override
    void onError(Exception e);

    @Override
    void end();

    String getName();

    Handler2 getStatistics();

    /**
     * Returns a UasConnection, so a timeout can be set inline within a chain of calls.
     */
    UasConnection withTimeout(int timeout);

    void sendJsonArray(JSONArray array);

    Configurable getMetrics();

    void sendStream(InputStream stream, long length);

    void setState(CombinedLink state);

    void send(String message);

    void sendText(String text);

    void sendJson(JSONObject json);

    void sendRaw(String data);

    void setHeader(String name, String value);

    void sendBytes(String name, byte[] data);
}
