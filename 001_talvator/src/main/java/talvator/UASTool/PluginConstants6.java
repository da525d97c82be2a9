/*
 * An empty final class with no members and nothing to run.
 */
package talvator.UASTool;

public final class PluginConstants6 {
}
