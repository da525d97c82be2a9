/*
 * Callback contract that receives an exception together with two caller-typed values.
 */
package talvator.UASTool;

public interface ErrorHandler<S, T> {
  void handle(Exception ex, S m1, T m2);
}
