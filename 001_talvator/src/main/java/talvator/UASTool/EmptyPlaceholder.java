/*
 * Declares an empty final class with no fields or methods.
 */
package talvator.UASTool;

public final class EmptyPlaceholder {
}
