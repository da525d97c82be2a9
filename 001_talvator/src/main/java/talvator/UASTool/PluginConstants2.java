/*
 * Declares an empty final class with no fields or methods.
 */
package talvator.UASTool;

final public class PluginConstants2 {
}
