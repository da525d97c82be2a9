/*
 * An empty final class with no members, so it holds no constants.
 */
package talvator.UASTool;

public final class Constants3 {
}
