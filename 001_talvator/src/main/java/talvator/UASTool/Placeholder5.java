/*
 * Empty final class with no members or state.
 */
package talvator.UASTool;

public final class Placeholder5 {
}
