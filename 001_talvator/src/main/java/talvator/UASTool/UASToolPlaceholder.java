/*
 * Declares an empty final class with no members or behaviour.
 */
package talvator.UASTool;

public final class UASToolPlaceholder {
}
