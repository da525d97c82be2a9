/*
 * Function from F to T whose apply may throw any checked exception.
 */
package talvator.UASTool;

public interface ThrowingFunction <T, F> {
    T apply(F value) throws Exception;
}
