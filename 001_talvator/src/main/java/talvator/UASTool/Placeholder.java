/*
 * Declares an empty final class that has no members.
 */
package talvator.UASTool;

public final class Placeholder {
}
