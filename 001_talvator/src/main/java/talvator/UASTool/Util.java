/*
 * Final class in the package that has no members and cannot be subclassed.
 */
package talvator.UASTool;

public final class Util {
}
