/*
 * Empty final class with no members.
 */
package talvator.UASTool;

public final class PluginConstants4 {
}
