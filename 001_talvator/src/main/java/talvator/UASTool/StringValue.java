/*
 * Holds one string set through fromString; an instance from new StringValue() holds null.
 */
package talvator.UASTool;

public class StringValue implements PluginMarker2 {
    private String value;

    public static StringValue fromString(String value) {
        StringValue sv = new StringValue();
        sv.value = value;
        return sv;
    }

    public String getValue() {
        return value;
    }
}
