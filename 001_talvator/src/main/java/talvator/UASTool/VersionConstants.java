/*
 * Declares an empty final class with no constants or other members.
 */
package talvator.UASTool;

public final class VersionConstants {
}
