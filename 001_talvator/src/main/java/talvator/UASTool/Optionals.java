/*
 * Static helpers that give plain nullable references the operations of java.util.Optional without
 * wrapping them: null stands for an empty value, and each helper tests the reference directly.
 */
package talvator.UASTool;

import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class Optionals {
    private Optionals() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError("shouldn't be instantiated");
    }

    public static <T> T filter(T value, Predicate<? super T> predicate) {
        if (value == null) return null;
        // The predicate is called only with a non-null value.
        return predicate.test(value) ? value : null;
    }

    public static <T> T requirePresent(T value) {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }

    public static <T> void ifPresent(T value, Consumer<? super T> action) {
        if (value != null) action.accept(value);
    }

    @NonNullWhen(expression = "#1", result = true)
    public static boolean isPresent(Object value) {
        return value != null;
    }

    public static <T, R> R map(
            T value, Function<? super T, ? extends R> mapper) {
        // A mapper that returns null also yields null, so a chain of map calls stays empty.
        return value == null ? null : mapper.apply(value);
    }

    public static <T> T or(T value, T other) {
        // The caller evaluates other before the call; orElseGet instead runs its supplier only
        // when value is null.
        return value != null ? value : other;
    }

    public static <T> T orElseGet(T value, Supplier<? extends T> supplier) {
        return value != null ? value : supplier.get();
    }

    public static <T, X extends Throwable> T orElseThrow(T value, Supplier<? extends X> exceptionSupplier) throws X {
        // The supplier runs, and its exception is thrown, only when value is null.
        if (value == null) throw exceptionSupplier.get();
        return value;
    }
}
