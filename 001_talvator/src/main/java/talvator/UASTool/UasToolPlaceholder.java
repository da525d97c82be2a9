/*
 * Declares an empty final class that has no members and cannot be extended.
 */
package talvator.UASTool;

public final class UasToolPlaceholder {
}
