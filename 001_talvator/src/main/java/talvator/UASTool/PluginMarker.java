/*
 * Empty package-private class with no fields, methods or declared constructor.
 */
package talvator.UASTool;

class PluginMarker {
}
