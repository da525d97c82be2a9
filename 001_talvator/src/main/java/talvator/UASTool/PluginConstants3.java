/*
 * An empty final class with no fields, constructors or methods declared.
 */
package talvator.UASTool;

public final class PluginConstants3 {
}
