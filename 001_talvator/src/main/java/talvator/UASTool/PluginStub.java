/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package talvator.UASTool;

public final class PluginStub {
}
