package talvator.UASTool;

/**
 * Accepts one argument and produces a result. This is a functional interface whose functional method
 * is #create.
 *
 * @param <T> The type of the future result.
 * @param <F> the type of the input argument
 */
public interface ThrowingFunction2<T, F> {
    /**
     * Implementations may throw any checked exception.
     */
    Future2<T> create(F argument) throws Exception;
}
