/*
 * Lists value kinds, with ALL and PRIMITIVE as groupings rather than concrete kinds.
 */
package talvator.UASTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ValueType {
    NULL,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    CHAR,
    STRING,
    ALL,
    PRIMITIVE;

    public static List<ValueType> getConcreteTypes() {
        // Copying into an ArrayList gives a fresh mutable list each call, so remove works and
        // callers may change it.
        List<ValueType> orig = new ArrayList<>(Arrays.asList(values()));
        orig.remove(ALL);
        orig.remove(PRIMITIVE);
        return orig;
    }
    public static List<ValueType> getPrimitiveTypes() {
        return new ArrayList<>(Arrays.asList(new ValueType[] {INT, LONG, FLOAT, DOUBLE, BOOLEAN, CHAR}));
    }
}
