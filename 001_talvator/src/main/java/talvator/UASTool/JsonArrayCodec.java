/*
 * Moves JSON arrays over a connection through StringCodec, using the media type application/json.
 * Reading parses the received text with JSONArray's string constructor, and writing sends the
 * array's toString output.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

import org.json.JSONArray;

public class JsonArrayCodec implements TypeAdapter<JSONArray> {
    @Override
    public Future2<JSONArray> read(Connection2 conn) {
        return new StringCodec().read(conn)
                .thenConvert(JSONArray::new);
    }

    @Override
    public String getName() {
        return "application/json";
    }

    @Override
    public void write(Connection3 conn, JSONArray value, ExceptionHandler eh) {
        new StringCodec().write(conn, value.toString(), eh);
    }


    @Override
    public Type getType() {
        return JSONArray.class;
    }
}
