/*
 * A final class with no members, so it cannot be subclassed.
 */
package talvator.UASTool;

public final class Constants2 {
}
