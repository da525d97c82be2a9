/*
 * Declares ToolConstants, a final class with no members, in this package.
 */
package talvator.UASTool;

public final class ToolConstants {
}
