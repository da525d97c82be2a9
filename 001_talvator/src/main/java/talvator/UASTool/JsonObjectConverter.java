/*
 * Converts JSONObject values by delegating to StringConverter. Reads parse the received string
 * into a JSONObject, and writes send the object's toString text. The adapter reports its name as
 * application/json and its type as JSONObject.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonObjectConverter implements TypeAdapter<JSONObject> {
    @Override
    public Future2<JSONObject> read(Connection2 connection) {
        return new StringConverter().read(connection).thenConvert(JSONObject::new);
    }

    @Override
    public void write(Connection3 connection, JSONObject object, ExceptionHandler handler) {
        new StringConverter().write(connection, object.toString(), handler);
    }

    @Override
    public String getName() {
        return "application/json";
    }

    @Override
    public Type getType() {
        return JSONObject.class;
    }
}
