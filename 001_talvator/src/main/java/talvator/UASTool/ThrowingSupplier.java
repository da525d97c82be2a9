/*
 * Supplier-style callback whose run may throw any checked Exception.
 */
package talvator.UASTool;

public interface ThrowingSupplier<T> {
  T run() throws Exception;
}
