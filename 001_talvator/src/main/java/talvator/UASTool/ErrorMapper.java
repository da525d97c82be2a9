/*
 * Contract that turns an exception into a value of type T, or throws.
 */
package talvator.UASTool;

public interface ErrorMapper<T> {
  T map(Exception t) throws Exception;
}
