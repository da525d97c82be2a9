/*
 * Final class with no members, so it holds no constants or state.
 */
package talvator.UASTool;

public final class PluginConstants5 {
}
