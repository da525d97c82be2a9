package talvator.UASTool;

/**
 * Converts a string value into a value of type T.
 */
public interface Parser2<T> {
   T parse(String value);
}
